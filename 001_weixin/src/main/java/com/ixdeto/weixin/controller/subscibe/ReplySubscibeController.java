/*
 * Manages and applies a subscription account's automatic replies. The REST endpoints under
 * subscibe_reply copy a ReplyVO onto a WxSubscibeReply tagged "custom" (new follower), "auto"
 * (message auto reply) or "keyword", and store it through SubscibeReplyService. The inherited
 * MsgController handlers read the same data back through that service when WeChat messages arrive.
 * Text messages and menu clicks are matched to a keyword reply and answered according to its
 * content type, follow events get the new-user reply, and other media messages get a fixed text
 * notice. Each endpoint logs any exception and rethrows it unchanged.
 */
package com.ixdeto.weixin.controller.subscibe;

import com.jfinal.kit.StrKit;
import com.jfinal.weixin.iot.msg.InEquDataMsg;
import com.jfinal.weixin.iot.msg.InEqubindEvent;
import com.jfinal.weixin.sdk.jfinal.MsgController;
import com.jfinal.weixin.sdk.msg.in.InImageMsg;
import com.jfinal.weixin.sdk.msg.in.InLinkMsg;
import com.jfinal.weixin.sdk.msg.in.InLocationMsg;
import com.jfinal.weixin.sdk.msg.in.InNotDefinedMsg;
import com.jfinal.weixin.sdk.msg.in.InShortVideoMsg;
import com.jfinal.weixin.sdk.msg.in.InTextMsg;
import com.jfinal.weixin.sdk.msg.in.InVideoMsg;
import com.jfinal.weixin.sdk.msg.in.InVoiceMsg;
import com.jfinal.weixin.sdk.msg.in.card.InCardPassCheckEvent;
import com.jfinal.weixin.sdk.msg.in.card.InCardPayOrderEvent;
import com.jfinal.weixin.sdk.msg.in.card.InCardSkuRemindEvent;
import com.jfinal.weixin.sdk.msg.in.card.InMerChantOrderEvent;
import com.jfinal.weixin.sdk.msg.in.card.InUpdateMemberCardEvent;
import com.jfinal.weixin.sdk.msg.in.card.InUserCardEvent;
import com.jfinal.weixin.sdk.msg.in.card.InUserConsumeCardEvent;
import com.jfinal.weixin.sdk.msg.in.card.InUserGetCardEvent;
import com.jfinal.weixin.sdk.msg.in.card.InUserGiftingCardEvent;
import com.jfinal.weixin.sdk.msg.in.card.InUserPayFromCardEvent;
import com.jfinal.weixin.sdk.msg.in.event.InCustomEvent;
import com.jfinal.weixin.sdk.msg.in.event.InFollowEvent;
import com.jfinal.weixin.sdk.msg.in.event.InLocationEvent;
import com.jfinal.weixin.sdk.msg.in.event.InMassEvent;
import com.jfinal.weixin.sdk.msg.in.event.InMenuEvent;
import com.jfinal.weixin.sdk.msg.in.event.InNotDefinedEvent;
import com.jfinal.weixin.sdk.msg.in.event.InPoiCheckNotifyEvent;
import com.jfinal.weixin.sdk.msg.in.event.InQrCodeEvent;
import com.jfinal.weixin.sdk.msg.in.event.InShakearoundUserShakeEvent;
import com.jfinal.weixin.sdk.msg.in.event.InTemplateMsgEvent;
import com.jfinal.weixin.sdk.msg.in.event.InVerifyFailEvent;
import com.jfinal.weixin.sdk.msg.in.event.InVerifySuccessEvent;
import com.jfinal.weixin.sdk.msg.in.event.InWifiEvent;
import com.jfinal.weixin.sdk.msg.in.speech_recognition.InSpeechRecognitionResults;
import com.jfinal.weixin.sdk.msg.out.News;
import com.jfinal.weixin.sdk.msg.out.OutImageMsg;
import com.jfinal.weixin.sdk.msg.out.OutNewsMsg;
import com.jfinal.weixin.sdk.msg.out.OutTextMsg;
import com.jfinal.weixin.sdk.msg.out.OutVideoMsg;
import com.jfinal.weixin.sdk.msg.out.OutVoiceMsg;
import com.ixdeto.weixin.enums.ErrorCode;
import com.ixdeto.weixin.global.ErrorInfo;
import com.ixdeto.weixin.global.ResponseResult;
import com.ixdeto.weixin.po.WxSubscibeReply;
import com.ixdeto.weixin.service.SubscibeReplyService;
import com.ixdeto.weixin.vo.ItemVO;
import com.ixdeto.weixin.vo.ReplyVO;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * One bean serves both the admin endpoints and the incoming-message handlers, so replies saved
 * through the endpoints are what the handlers later look up through the same service.
 */
@RestController
@Api(description = "订阅号自动回复类")
@RequestMapping("subscibe_reply")
public class ReplySubscibeController extends MsgController {

    private static final Logger logger = LoggerFactory.getLogger(ReplySubscibeController.class);

    /**
     * Shared by every endpoint and every handler; it is the only source of reply data in this
     * class.
     */
    @Autowired
    SubscibeReplyService subscibeReplyService;

    /**
     * Passes the service result straight through and always marks success, so a response can be
     * successful while its data is null.
     */
    @ApiOperation("获取新用户自动回复内容")
    @GetMapping("getNewCustomReply")
    public ResponseResult<ReplyVO> getNewCustomReply(){
        try {
            ResponseResult<ReplyVO> resp = new ResponseResult<>();

            ReplyVO newCustomReply = subscibeReplyService.getNewCustomReply();

            resp.setData(newCustomReply);
            resp.setSuccess(true);

            return resp;
        } catch (Exception e){
            logger.error("get reply for new custom. ", e);
            throw e;
        }
    }

    /**
     * Copies the request fields one by one onto a fresh record; the id is not copied, so the
     * service receives a record without one.
     */
    @ApiOperation("保存新用户自动回复")
    @PostMapping("saveNewCustomReply")
    public ResponseResult<Integer> saveNewCustomReply(@RequestBody ReplyVO reply){
        try {
            ResponseResult<Integer> resp = new ResponseResult<>();
            // Starts as failed so that a zero or negative count from the service returns failure
            // with no data.
            resp.setSuccess(false);

            WxSubscibeReply record = new WxSubscibeReply();
            record.setContent(reply.getContent());
            record.setContentType(reply.getContentType());
            record.setKeywords(reply.getKeywords());
            record.setMatchMode(reply.getMatchMode());
            record.setMaterialId(reply.getMaterialId());
            record.setMediaId(reply.getMediaId());
            // The type is forced to "custom" whatever the request holds; this tag is what
            // separates new-user replies from auto and keyword replies in storage.
            record.setType("custom");
            record.setUrl(reply.getUrl());

            // A positive count becomes the response data, so a result of 1 comes back as data 1
            // with success true.
            int newCustomReply = subscibeReplyService.saveNewCustomReply(record);
            if (newCustomReply > 0){
                resp.setData(newCustomReply);
                resp.setSuccess(true);
            }

            return resp;
        } catch (Exception e){
            logger.error("save reply for new custom. ", e);
            throw e;
        }
    }

    /**
     * Same field copying as saveNewCustomReply, but the record is tagged "auto" and stored through
     * saveTextReply, the same reply getAutoReply and the menu fallback read back.
     */
    @ApiOperation("保存消息自动回复")
    @PostMapping("saveAutoReply")
    public ResponseResult<Integer> saveAutoReply(@RequestBody ReplyVO reply){
        try {
            ResponseResult<Integer> resp = new ResponseResult<>();
            resp.setSuccess(false);

            WxSubscibeReply record = new WxSubscibeReply();
            record.setContent(reply.getContent());
            record.setContentType(reply.getContentType());
            record.setKeywords(reply.getKeywords());
            record.setMatchMode(reply.getMatchMode());
            record.setMaterialId(reply.getMaterialId());
            record.setMediaId(reply.getMediaId());
            record.setType("auto");
            record.setUrl(reply.getUrl());

            // Only a positive result counts as success; zero or below leaves success false and
            // data unset.
            int textReply = subscibeReplyService.saveTextReply(record);
            if (textReply > 0){
                resp.setData(textReply);
                resp.setSuccess(true);
            }

            return resp;
        } catch (Exception e){
            logger.error("save auto reply.", e);
            throw e;
        }
    }

    /**
     * Like getNewCustomReply, success is set whether or not the service found anything.
     */
    @ApiOperation("获取消息自动回复")
    @GetMapping("getAutoReply")
    public ResponseResult<ReplyVO> getAutoReply(){
        try {
            ResponseResult<ReplyVO> resp = new ResponseResult<>();

            ReplyVO textReply = subscibeReplyService.getTextReply();

            resp.setData(textReply);
            resp.setSuccess(true);

            return resp;
        } catch (Exception e){
            logger.error("get auto reply.", e);
            throw e;
        }
    }

    /**
     * The id comes from a query parameter on a GET request.
     */
    @ApiOperation("删除关键字回复")
    @GetMapping("deleteKeywordReply")
    public ResponseResult<Boolean> deleteKeywordReply(@RequestParam long id){
        try {
            ResponseResult<Boolean> resp = new ResponseResult<>();
            // Data is set false first and switched to true only after deleteKeywordReply returns;
            // if that call throws, the exception is logged and rethrown, so this response is not
            // returned.
            resp.setData(false);

            subscibeReplyService.deleteKeywordReply(id);
            resp.setData(true);
            resp.setSuccess(true);

            return resp;
        } catch (Exception e){
            logger.error("delete reply for keyword.", e);
            throw e;
        }
    }

    /**
     * Stores a new keyword reply and reports either its positive result or a duplicate-keyword
     * error.
     */
    @ApiOperation("新增关键字回复")
    @PostMapping("insertKeywordReply")
    public ResponseResult<Long> insertKeywordReply(@RequestBody ReplyVO reply){
        try {
            ResponseResult<Long> resp = new ResponseResult<>();
            resp.setSuccess(false);

            WxSubscibeReply record = new WxSubscibeReply();
            record.setContent(reply.getContent());
            record.setContentType(reply.getContentType());
            record.setKeywords(reply.getKeywords());
            // A null, empty or whitespace-only match mode falls back to "equals"; for example, "
            // " is stored as "equals", while "contains" is kept unchanged.
            if(null != reply.getMatchMode() && StringUtils.isNoneBlank(reply.getMatchMode())){
                record.setMatchMode(reply.getMatchMode());
            } else {
                record.setMatchMode("equals");
            }
            record.setMaterialId(reply.getMaterialId());
            record.setMediaId(reply.getMediaId());
            record.setType("keyword");
            record.setUrl(reply.getUrl());

            // Three outcomes are told apart: a positive value is returned as data with success
            // true, -99 is reported as a repeated keyword, and any other value such as 0 leaves
            // success false with neither data nor error info.
            Long keywordReply = subscibeReplyService.insertKeywordReply(record);
            if (keywordReply > 0){
                resp.setData(keywordReply);
                resp.setSuccess(true);
            }else if (keywordReply == -99) {
            	// The error carries the KEYWORDS_REPEAT code and its name as the only message, so
            	// the caller can tell a duplicate from a general failure.
            	ErrorInfo<Integer> errorInfo = new ErrorInfo<>();
            	errorInfo.setCode(ErrorCode.KEYWORDS_REPEAT.getCode());
            	List<String> errorMessageList = new ArrayList<>();
            	errorMessageList.add(ErrorCode.KEYWORDS_REPEAT.getName());
            	errorInfo.setErrorMessageList(errorMessageList);
            	resp.setErrorInfo(errorInfo);
			}

            return resp;
        } catch (Exception e){
            logger.error("insert reply for keyword.", e);
            throw e;
        }
    }

    /**
     * Unlike insert, this copies the id so the service can target the existing row, and the match
     * mode is passed through without an "equals" default.
     */
    @ApiOperation("编辑关键字")
    @PostMapping("updateKeywordReply")
    public ResponseResult<Boolean> updateKeywordReply(@RequestBody ReplyVO vo){
        try {
            ResponseResult<Boolean> resp = new ResponseResult<>();
            resp.setSuccess(false);

            WxSubscibeReply record = new WxSubscibeReply();
            record.setContent(vo.getContent());
            record.setContentType(vo.getContentType());
            record.setKeywords(vo.getKeywords());
            record.setMatchMode(vo.getMatchMode());
            record.setMaterialId(vo.getMaterialId());
            record.setMediaId(vo.getMediaId());
            record.setType("keyword");
            record.setUrl(vo.getUrl());
            record.setId(vo.getId());

            // Same result contract as insert: positive means updated, -99 means the keywords clash
            // with another entry, and any other value is a plain failure.
            int keywordReply = subscibeReplyService.updateKeywordReply(record);
            if (keywordReply > 0){
                resp.setData(true);
                resp.setSuccess(true);
            } else if(keywordReply == -99){
            	ErrorInfo<Integer> errorInfo = new ErrorInfo<>();
            	errorInfo.setCode(ErrorCode.KEYWORDS_REPEAT.getCode());
            	List<String> errorMessageList = new ArrayList<>();
            	errorMessageList.add(ErrorCode.KEYWORDS_REPEAT.getName());
            	errorInfo.setErrorMessageList(errorMessageList);
            	resp.setErrorInfo(errorInfo);
            }

            return resp;
        } catch (Exception e){
            logger.error("update reply for keyword.", e);
            throw e;
        }
    }

    /**
     * Paging values go straight to the service without checks here. A null or empty page leaves
     * success false and data unset, so an empty last page looks the same as a failure.
     */
    @ApiOperation("获取全部关键字回复列表")
    @GetMapping("getKeywordReplyList")
    public ResponseResult<List<ReplyVO>> getKeywordReplyList(@RequestParam int currPage ,
                                                             @RequestParam int pageSize){
        try {
            ResponseResult<List<ReplyVO>> resp = new ResponseResult<>();

            List<ReplyVO> keywordReplys = subscibeReplyService.getKeywordReplyList(currPage, pageSize);
            if(CollectionUtils.isNotEmpty(keywordReplys)){
                resp.setData(keywordReplys);
                resp.setSuccess(true);
            }

            return resp;
        } catch (Exception e){
            logger.error("get all reply for keyword.", e);
            throw e;
        }
    }

    /**
     * The parameter is named keyword but is used as the reply id for the lookup.
     */
    @ApiOperation("根据关键字id获取关键字详情")
    @GetMapping("getKeywordReplyById")
    public ResponseResult<ReplyVO> getKeywordReplyById(@RequestParam Long keyword){
        try {
            ResponseResult<ReplyVO> resp = new ResponseResult<>();

            ReplyVO reply = subscibeReplyService.getKeywordReplyById(keyword);

            // A missing reply gives success false with no data rather than an error.
            if(null != reply) {
                resp.setData(reply);
                resp.setSuccess(true);
            }

            return resp;
        } catch (Exception e){
            logger.error("get reply for keyword by id.", e);
            throw e;
        }
    }

    /**
     * Answers a user's text message with the keyword reply it matches, if there is one.
     */
    @Override
    protected void processInTextMsg(InTextMsg inTextMsg) {
        logger.info("processInTextMsg start");
    	// Trimming means " hello " and "hello" look up the same keyword; inner spaces are kept.
    	String msgContent = inTextMsg.getContent().trim();
    	logger.info("msgContent ===" + msgContent);
    	/* 关键字回复 */
        ReplyVO keyword = subscibeReplyService.getKeywordReply(msgContent);
        // Dispatch is by content type. A matched reply whose type is none of the five handled
        // strings reaches the return below with no render call made in this method.
        if(keyword != null){
            if("text".equals(keyword.getContentType())){
                OutTextMsg outMsg = new OutTextMsg(inTextMsg);
                outMsg.setContent(keyword.getContent());
                render(outMsg);
            } else if("pic".equals(keyword.getContentType())){
                OutImageMsg outMsg = new OutImageMsg(inTextMsg);
                outMsg.setMediaId(keyword.getMediaId());
                render(outMsg);
            } else if("voice".equals(keyword.getContentType())){
                OutVoiceMsg outMsg = new OutVoiceMsg(inTextMsg);
                outMsg.setMediaId(keyword.getMediaId());
                render(outMsg);
            } else if("video".equals(keyword.getContentType())){
                OutVideoMsg outMsg = new OutVideoMsg(inTextMsg);
                outMsg.setMediaId(keyword.getMediaId());
                render(outMsg);
            } else if("img-text".equals(keyword.getContentType())){
                OutNewsMsg outMsg = new OutNewsMsg(inTextMsg);
                // Articles are built only when the material has at least one item, else nothing is
                // sent. Each item maps field by field onto a News entry, with picurl going to picUrl.
                if(null != keyword.getMaterial() && CollectionUtils.isNotEmpty(keyword.getMaterial().getItems())){
                    List<News> items = new ArrayList<>();
                    for(ItemVO item : keyword.getMaterial().getItems()){
                        News news = new News();
                        news.setDescription(item.getDescription());
                        news.setTitle(item.getTitle());
                        news.setPicUrl(item.getPicurl());
                        news.setUrl(item.getUrl());
                        items.add(news);
                    }

                    outMsg.setArticles(items);
                    render(outMsg);
                } else {
                    renderNull();
                }
            }
            
            // Returning here keeps the renderNull below from running after a reply has already
            // been rendered.
            logger.info("processInTextMsg end");
            return;
        }
        
    	// Reached only when no keyword matched; text messages do not fall back to the auto reply,
    	// unlike menu clicks.
    	renderNull();
    }

    /**
     * Image, voice, video, short video, location and link messages all get the same fixed text
     * notice, without any lookup.
     */
    @Override
    protected void processInImageMsg(InImageMsg inImageMsg) {
        logger.info("图片消息自动回复");
        OutTextMsg outMsg = new OutTextMsg(inImageMsg);
        outMsg.setContent("由于资询量过大，请尽量使用文字询问!");
        render(outMsg);
    }

    /**
     * Same fixed notice as image messages.
     */
    @Override
    protected void processInVoiceMsg(InVoiceMsg inVoiceMsg) {
        logger.info("语音消息自动回复");
        OutTextMsg outMsg = new OutTextMsg(inVoiceMsg);
        outMsg.setContent("由于资询量过大，请尽量使用文字询问!");
        render(outMsg);
    }

    /**
     * Same fixed notice as image messages.
     */
    @Override
    protected void processInVideoMsg(InVideoMsg inVideoMsg) {
        logger.info("视频消息自动回复");
        OutTextMsg outMsg = new OutTextMsg(inVideoMsg);
        outMsg.setContent("由于资询量过大，请尽量使用文字询问!");
        render(outMsg);
    }

    /**
     * Same fixed notice as image messages.
     */
    @Override
    protected void processInShortVideoMsg(InShortVideoMsg inShortVideoMsg) {
        logger.info("小视频消息自动回复");
        OutTextMsg outMsg = new OutTextMsg(inShortVideoMsg);
        outMsg.setContent("由于资询量过大，请尽量使用文字询问!");
        render(outMsg);
    }

    /**
     * Same fixed notice as image messages.
     */
    @Override
    protected void processInLocationMsg(InLocationMsg inLocationMsg) {
        logger.info("位置消息自动回复");
        OutTextMsg outMsg = new OutTextMsg(inLocationMsg);
        outMsg.setContent("由于资询量过大，请尽量使用文字询问!");
        render(outMsg);
    }

    /**
     * Same fixed notice as image messages.
     */
    @Override
    protected void processInLinkMsg(InLinkMsg inLinkMsg) {
        logger.info("链接消息自动回复");
        OutTextMsg outMsg = new OutTextMsg(inLinkMsg);
        outMsg.setContent("由于资询量过大，请尽量使用文字询问!");
        render(outMsg);
    }

    /**
     * Empty body: custom events produce no reply from this method.
     */
    @Override
    protected void processInCustomEvent(InCustomEvent inCustomEvent) {

    }

    /**
     * 关注/取消关注事件: 关注时使用新用户自动回复的内容, 取消关注不回复消息
     */
    @Override
    protected void processInFollowEvent(InFollowEvent inFollowEvent) {
        // The event string is compared against the subscribe and unsubscribe constants; an event
        // matching neither leaves this method without a render call.
        if (InFollowEvent.EVENT_INFOLLOW_SUBSCRIBE.equals(inFollowEvent.getEvent())) {
            logger.debug("关注：" + inFollowEvent.getFromUserName());
            OutTextMsg outMsg = new OutTextMsg(inFollowEvent);
            // The welcome is always sent as plain text from the new-user reply's content field,
            // whatever content type was saved for it; with no content (none saved) nothing is sent.
            ReplyVO newCustomReply = subscibeReplyService.getNewCustomReply();
            if (null != newCustomReply.getContent()) {
                outMsg.setContent(newCustomReply.getContent());
                render(outMsg);
            } else {
                renderNull();
            }
        } else if (InFollowEvent.EVENT_INFOLLOW_UNSUBSCRIBE.equals(inFollowEvent.getEvent())) {
            // Unsubscribing only logs the sender and sends nothing back.
            logger.info("取消关注：" + inFollowEvent.getFromUserName());
            renderNull();
        }
    }

    /**
     * QR code, location and mass-send events have empty bodies and render nothing here.
     */
    @Override
    protected void processInQrCodeEvent(InQrCodeEvent inQrCodeEvent) {

    }

    @Override
    protected void processInLocationEvent(InLocationEvent inLocationEvent) {

    }

    @Override
    protected void processInMassEvent(InMassEvent inMassEvent) {

    }

    /*
        上报用户点击菜单被触发的各种事件
    */
    @Override
    protected void processInMenuEvent(InMenuEvent inMenuEvent) {
        // The event key doubles as the keyword to look up for click-style menu events.
        String eventKey = inMenuEvent.getEventKey();
                    logger.info("点击menu事件对应的keyword" + eventKey);
                    // VIEW events answer with a text message whose type is overridden to "view"
                    // and whose content is the raw event key; the return skips the keyword lookup
                    // below.
                    if (InMenuEvent.EVENT_INMENU_VIEW.equals(inMenuEvent.getEvent())) {
                        OutTextMsg outMsg = new OutTextMsg(inMenuEvent);
                        outMsg.setMsgType("view");
                        outMsg.setContent(eventKey);
                        render(outMsg);
                        return;
                    }
                    // A null or blank key skips the lookup entirely, so no render call is made in
                    // this method.
                    if (!StrKit.isBlank(eventKey)) {
                    	/* 关键字回复 */
                        ReplyVO keyword = subscibeReplyService.getKeywordReply(eventKey);
                        if(keyword != null){
                            if("text".equals(keyword.getContentType())){
                                OutTextMsg outMsg = new OutTextMsg(inMenuEvent);
                                outMsg.setContent(keyword.getContent());
                                render(outMsg);
                            } else if("pic".equals(keyword.getContentType())){
                                OutImageMsg outMsg = new OutImageMsg(inMenuEvent);
                                outMsg.setMediaId(keyword.getMediaId());
                                render(outMsg);
                            } else if("voice".equals(keyword.getContentType())){
                                OutVoiceMsg outMsg = new OutVoiceMsg(inMenuEvent);
                                outMsg.setMediaId(keyword.getMediaId());
                                render(outMsg);
                            } else if("video".equals(keyword.getContentType())){
                                OutVideoMsg outMsg = new OutVideoMsg(inMenuEvent);
                                outMsg.setMediaId(keyword.getMediaId());
                                render(outMsg);
                            } else if("img-text".equals(keyword.getContentType())){
                                OutNewsMsg outMsg = new OutNewsMsg(inMenuEvent);
                                // As with text messages, news replies need material with at least
                                // one item; otherwise nothing is sent.
                                if(null != keyword.getMaterial() && CollectionUtils.isNotEmpty(keyword.getMaterial().getItems())){
                                    List<News> items = new ArrayList<>();
                                    for(ItemVO item : keyword.getMaterial().getItems()){
                                        News news = new News();
                                        news.setDescription(item.getDescription());
                                        news.setTitle(item.getTitle());
                                        news.setPicUrl(item.getPicurl());
                                        news.setUrl(item.getUrl());
                                        items.add(news);
                                    }

                                    outMsg.setArticles(items);
                                    render(outMsg);
                                } else {
                                    renderNull();
                                }
                            }
                        } else{
                        	/* 未匹配到关键字时使用消息自动回复 */
                            OutTextMsg outMsg = new OutTextMsg(inMenuEvent);
                            // The fallback always goes out as plain text built from the auto
                            // reply's content field, whatever content type that reply was saved
                            // with; with no content (none saved) nothing is sent.
                            ReplyVO textReply = subscibeReplyService.getTextReply();
                            // Unlike the text handler, an unmatched menu key falls back to the
                            // "auto" reply saved through saveAutoReply.
                            if (null != textReply.getContent()) {
                                outMsg.setContent(textReply.getContent());
                                render(outMsg);
                            } else {
                                renderNull();
                            }
                        }
                    }
    }

    /*
        收到群发语音消息事件或语音识别事件
    */
    @Override
    protected void processInSpeechRecognitionResults(InSpeechRecognitionResults inSpeechRecognitionResults) {
    }

    /**
     * 发送模版消息事件
     */
    @Override
    protected void processInTemplateMsgEvent(InTemplateMsgEvent inTemplateMsgEvent) {
    }

    /*
        摇一摇事件回复
    */
    @Override
    protected void processInShakearoundUserShakeEvent(InShakearoundUserShakeEvent inShakearoundUserShakeEvent) {
    }

    /**
     * Verification success and failure and POI check events have empty bodies.
     */
    @Override
    protected void processInVerifySuccessEvent(InVerifySuccessEvent inVerifySuccessEvent) {

    }

    @Override
    protected void processInVerifyFailEvent(InVerifyFailEvent inVerifyFailEvent) {

    }

    @Override
    protected void processInPoiCheckNotifyEvent(InPoiCheckNotifyEvent inPoiCheckNotifyEvent) {

    }

    /*
        wifi用户连接
    */
    @Override
    protected void processInWifiEvent(InWifiEvent inWifiEvent) {
    }

    /**
     * The card, member-card and merchant-order handlers from here on have empty bodies and produce
     * no reply.
     */
    @Override
    protected void processInUserCardEvent(InUserCardEvent inUserCardEvent) {

    }

    @Override
    protected void processInUpdateMemberCardEvent(InUpdateMemberCardEvent inUpdateMemberCardEvent) {

    }

    @Override
    protected void processInUserPayFromCardEvent(InUserPayFromCardEvent inUserPayFromCardEvent) {

    }

    @Override
    protected void processInMerChantOrderEvent(InMerChantOrderEvent inMerChantOrderEvent) {

    }

    /**
     * Undefined events and undefined messages are accepted with empty bodies.
     */
    @Override
    protected void processIsNotDefinedEvent(InNotDefinedEvent inNotDefinedEvent) {

    }

    @Override
    protected void processIsNotDefinedMsg(InNotDefinedMsg inNotDefinedMsg) {

    }

    /**
     * Gifting, getting, consuming, SKU reminder, pay-order and pass-check card events have empty
     * bodies.
     */
    @Override
    protected void processInUserGiftingCardEvent(InUserGiftingCardEvent msg) {
    }

    @Override
    protected void processInUserGetCardEvent(InUserGetCardEvent msg) {
    }

    @Override
    protected void processInUserConsumeCardEvent(InUserConsumeCardEvent msg) {
    }

    @Override
    protected void processInCardSkuRemindEvent(InCardSkuRemindEvent msg) {
    }

    @Override
    protected void processInCardPayOrderEvent(InCardPayOrderEvent msg) {
    }

    @Override
    protected void processInCardPassCheckEvent(InCardPassCheckEvent msg) {
    }
    /**
     * Device bind events and device data messages also have empty bodies, so they produce no reply
     * from this class.
     */
    @Override
    protected void processInEqubindEvent(InEqubindEvent msg) {
    }
    @Override
    protected void processInEquDataMsg(InEquDataMsg msg) {
    }
}
