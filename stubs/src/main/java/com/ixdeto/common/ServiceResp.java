package com.ixdeto.common;

import java.io.Serializable;

/**
 * Stand-in for the maker's common library: the service response type that 002_api's contracts
 * return. No member of it is called here.
 */
public class ServiceResp<T> implements Serializable {

    private static final long serialVersionUID = 1L;
}
