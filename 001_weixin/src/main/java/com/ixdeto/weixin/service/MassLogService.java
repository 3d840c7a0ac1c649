/*
 * Records mass-message log rows and reads them back one page at a time, passing each call straight
 * to the log mapper after writing an info log line.
 */
package com.ixdeto.weixin.service;

import com.ixdeto.weixin.mapper.WxMassLogMapper;
import com.ixdeto.weixin.po.WxMassLog;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MassLogService {

	@Autowired
	WxMassLogMapper wxMassLogMapper;
	
	private static final Logger logger = LoggerFactory.getLogger(MassLogService.class);

	/**
	 * 插入群发消息日志
	 * 
	 * @param wxMassLog
	 * @return
	 */
	public int insertMassLog(WxMassLog wxMassLog) {
		logger.info("insert mass log.");
		return wxMassLogMapper.insert(wxMassLog);
	}

	
	/**
	 * 分页获取群发消息日志
	 * 
	 * @return
	 */
	public List<WxMassLog> getMassLogList(int currPage,int pageSize){
		logger.info("get mass log list.");
		// The paging arguments reach the mapper unchanged, so the mapper's query decides how
		// currPage becomes an offset.
		return wxMassLogMapper.selectByExampleWithLimit(currPage, pageSize);
	}

}
