/*
 * Serves GET mass_log/getMassLogList, which returns one page of mass-message log records from
 * MassLogService wrapped in a ResponseResult. It extends the JFinal ApiController, but it is a
 * Spring REST controller, and its path is not among the patterns the JFinal filter takes.
 */
package com.ixdeto.weixin.controller;

import com.jfinal.weixin.sdk.jfinal.ApiController;
import com.ixdeto.weixin.global.ResponseResult;
import com.ixdeto.weixin.po.WxMassLog;
import com.ixdeto.weixin.service.MassLogService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 群发消息类
 */
@RestController
@Api(description = "群发消息类")
@RequestMapping("mass_log")
public class MassController extends ApiController {
    
    private static final Logger     logger          = LoggerFactory.getLogger(MassController.class);
    
    @Autowired
    MassLogService massLogService;
    
    @ApiOperation(value = "获取群发消息记录列表")
    @GetMapping("getMassLogList")
    public ResponseResult<List<WxMassLog>> getMassLogList(@RequestParam int currPage,@RequestParam int pageSize) {
        
        try {
            ResponseResult<List<WxMassLog>> resp = new ResponseResult<>();

            // currPage and pageSize are passed on unchecked; how they map to rows is up to
            // MassLogService.
            List<WxMassLog> logList = massLogService.getMassLogList(currPage, pageSize);
            // A null or empty page leaves data unset and success never set, so an empty result and
            // a page past the end look the same to the caller.
            if(CollectionUtils.isNotEmpty(logList)) {
                resp.setData(logList);
                resp.setSuccess(true);
            }
            
            return resp;
        } catch(Exception e) {
            logger.error("get mass log list. ", e);
            throw e;
        }
    }

    
}
