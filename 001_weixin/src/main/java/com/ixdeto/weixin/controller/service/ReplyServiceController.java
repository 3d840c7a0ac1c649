/*
 * Serves two roles. The first is a set of admin REST endpoints under service_reply that read and
 * write the service account's reply settings through ServiceReplyService. The second is a set of
 * JFinal WeChat callbacks that answer incoming text, follow events and menu clicks. Admin writes
 * pass through toRecord, which copies a ReplyVO into a WxServiceReply and stamps the reply type
 * ("custom", "auto" or "keyword"); each result is wrapped in a ResponseResult. Each callback
 * either renders one outgoing message or calls renderNull. renderKeywordReply chooses the outgoing
 * message type from the reply's content type, and renderText sends text only when content exists.
 */
package com.ixdeto.weixin.controller.service;

import com.jfinal.kit.StrKit;
import com.jfinal.weixin.sdk.jfinal.MsgControllerAdapter;
import com.jfinal.weixin.sdk.msg.in.InMsg;
import com.jfinal.weixin.sdk.msg.in.InTextMsg;
import com.jfinal.weixin.sdk.msg.in.event.InFollowEvent;
import com.jfinal.weixin.sdk.msg.in.event.InMenuEvent;
import com.jfinal.weixin.sdk.msg.out.News;
import com.jfinal.weixin.sdk.msg.out.OutImageMsg;
import com.jfinal.weixin.sdk.msg.out.OutNewsMsg;
import com.jfinal.weixin.sdk.msg.out.OutTextMsg;
import com.jfinal.weixin.sdk.msg.out.OutVideoMsg;
import com.jfinal.weixin.sdk.msg.out.OutVoiceMsg;
import com.ixdeto.weixin.enums.ErrorCode;
import com.ixdeto.weixin.global.ErrorInfo;
import com.ixdeto.weixin.global.ResponseResult;
import com.ixdeto.weixin.po.WxServiceReply;
import com.ixdeto.weixin.service.ServiceReplyService;
import com.ixdeto.weixin.vo.ItemVO;
import com.ixdeto.weixin.vo.ReplyVO;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.ArrayList;
import java.util.Collections;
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
 * 服务号自动回复：管理后台接口，以及微信消息与事件的回复
 */
@RestController
@Api(description = "服务号自动回复类")
@RequestMapping("service_reply")
public class ReplyServiceController extends MsgControllerAdapter {

    private static final Logger logger = LoggerFactory.getLogger(ReplyServiceController.class);

    /**
     * Injected by Spring and shared by both the admin endpoints and the message callbacks.
     */
    @Autowired
    ServiceReplyService serviceReplyService;

    @ApiOperation("获取新用户自动回复内容")
    @GetMapping("getNewCustomReply")
    public ResponseResult<ReplyVO> getNewCustomReply() {
        // Success is set to true whatever the service returns, so data may be null when no
        // new-user reply has been saved.
        ResponseResult<ReplyVO> resp = new ResponseResult<>();
        resp.setData(serviceReplyService.getNewCustomReply());
        resp.setSuccess(true);
        return resp;
    }

    @ApiOperation("保存新用户自动回复")
    @PostMapping("saveNewCustomReply")
    public ResponseResult<Integer> saveNewCustomReply(@RequestBody ReplyVO reply) {
        // Passed through countResult, so a count of 0 or less leaves success false and data null.
        return countResult(serviceReplyService.saveNewCustomReply(toRecord(reply, "custom")));
    }

    @ApiOperation("保存消息自动回复")
    @PostMapping("saveAutoReply")
    public ResponseResult<Integer> saveAutoReply(@RequestBody ReplyVO reply) {
        // Stored with type "auto" through saveTextReply; a count of 0 or less reports failure.
        return countResult(serviceReplyService.saveTextReply(toRecord(reply, "auto")));
    }

    @ApiOperation("获取消息自动回复")
    @GetMapping("getAutoReply")
    public ResponseResult<ReplyVO> getAutoReply() {
        ResponseResult<ReplyVO> resp = new ResponseResult<>();
        resp.setData(serviceReplyService.getTextReply());
        resp.setSuccess(true);
        return resp;
    }

    @ApiOperation("删除关键字回复")
    @GetMapping("deleteKeywordReply")
    public ResponseResult<Boolean> deleteKeywordReply(@RequestParam long id) {
        ResponseResult<Boolean> resp = new ResponseResult<>();
        // Reports success with data true once the service call returns without throwing; no
        // affected-row count is read here.
        serviceReplyService.deleteKeywordReply(id);
        resp.setData(true);
        resp.setSuccess(true);
        return resp;
    }

    @ApiOperation("新增关键字回复")
    @PostMapping("insertKeywordReply")
    public ResponseResult<Long> insertKeywordReply(@RequestBody ReplyVO reply) {
        ResponseResult<Long> resp = new ResponseResult<>();
        WxServiceReply record = toRecord(reply, "keyword");
        // Checked on the incoming VO because toRecord has already copied the blank value; a blank
        // mode becomes "equals" before the insert.
        if (StringUtils.isBlank(reply.getMatchMode())) {
            record.setMatchMode("equals");
        }
        // A positive value is the stored id and becomes data; -99 marks a keyword clash and maps
        // to KEYWORDS_REPEAT (code 1002). Any other value leaves success false with no error info.
        Long keywordReply = serviceReplyService.insertKeywordReply(record);
        if (keywordReply > 0) {
            resp.setData(keywordReply);
            resp.setSuccess(true);
        } else if (keywordReply == -99) {
            resp.setErrorInfo(keywordsRepeat());
        }
        return resp;
    }

    @ApiOperation("编辑关键字")
    @PostMapping("updateKeywordReply")
    public ResponseResult<Boolean> updateKeywordReply(@RequestBody ReplyVO vo) {
        ResponseResult<Boolean> resp = new ResponseResult<>();
        WxServiceReply record = toRecord(vo, "keyword");
        // toRecord does not copy the id, so it is set here. Unlike insert, a blank match mode is
        // not defaulted on update.
        record.setId(vo.getId());
        // Uses the same convention as insert: a positive count is success, and -99 is the keyword
        // clash.
        int keywordReply = serviceReplyService.updateKeywordReply(record);
        if (keywordReply > 0) {
            resp.setData(true);
            resp.setSuccess(true);
        } else if (keywordReply == -99) {
            resp.setErrorInfo(keywordsRepeat());
        }
        return resp;
    }

    @ApiOperation("获取全部关键字回复列表")
    @GetMapping("getKeywordReplyList")
    public ResponseResult<List<ReplyVO>> getKeywordReplyList(@RequestParam int currPage, @RequestParam int pageSize) {
        ResponseResult<List<ReplyVO>> resp = new ResponseResult<>();
        List<ReplyVO> keywordReplys = serviceReplyService.getKeywordReplyList(currPage, pageSize);
        // A null or empty page leaves success false and data null instead of returning an empty
        // list.
        if (CollectionUtils.isNotEmpty(keywordReplys)) {
            resp.setData(keywordReplys);
            resp.setSuccess(true);
        }
        return resp;
    }

    @ApiOperation("根据关键字id获取关键字详情")
    @GetMapping("getKeywordReplyById")
    public ResponseResult<ReplyVO> getKeywordReplyById(@RequestParam Long keyword) {
        ResponseResult<ReplyVO> resp = new ResponseResult<>();
        ReplyVO reply = serviceReplyService.getKeywordReplyById(keyword);
        // A missing reply gives success false with no error info, so callers cannot tell "not
        // found" from other failures by errorInfo.
        if (null != reply) {
            resp.setData(reply);
            resp.setSuccess(true);
        }
        return resp;
    }

    /**
     * Copies content, contentType, keywords, matchMode, materialId, mediaId and url, with type
     * fixed by the caller. id, status, isValid and the timestamps stay null here.
     */
    private WxServiceReply toRecord(ReplyVO reply, String type) {
        WxServiceReply record = new WxServiceReply();
        record.setContent(reply.getContent());
        record.setContentType(reply.getContentType());
        record.setKeywords(reply.getKeywords());
        record.setMatchMode(reply.getMatchMode());
        record.setMaterialId(reply.getMaterialId());
        record.setMediaId(reply.getMediaId());
        record.setType(type);
        record.setUrl(reply.getUrl());
        return record;
    }

    /**
     * For example, a count of 1 gives data 1 and success true, while 0 gives data null and success
     * false with no error info.
     */
    private ResponseResult<Integer> countResult(int count) {
        ResponseResult<Integer> resp = new ResponseResult<>();
        if (count > 0) {
            resp.setData(count);
            resp.setSuccess(true);
        }
        return resp;
    }

    /**
     * Builds the clash error from the enum: code 1002 and a one-element message list holding its
     * name.
     */
    private ErrorInfo<Integer> keywordsRepeat() {
        ErrorInfo<Integer> errorInfo = new ErrorInfo<>();
        errorInfo.setCode(ErrorCode.KEYWORDS_REPEAT.getCode());
        errorInfo.setErrorMessageList(Collections.singletonList(ErrorCode.KEYWORDS_REPEAT.getName()));
        return errorInfo;
    }

    @Override
    protected void processInTextMsg(InTextMsg inTextMsg) {
        // The text is trimmed before lookup, so "  hi " is looked up as "hi".
        String msgContent = inTextMsg.getContent().trim();
        logger.info("msgContent ===" + msgContent);
        // Unmatched text gets no reply at all, unlike a menu click, which falls back to the
        // message auto reply.
        ReplyVO keyword = serviceReplyService.getKeywordReply(msgContent);
        if (keyword != null) {
            renderKeywordReply(inTextMsg, keyword);
            return;
        }
        renderNull();
    }

    /**
     * 关注/取消关注事件: 关注时使用新用户自动回复的内容, 取消关注不回复消息
     */
    @Override
    protected void processInFollowEvent(InFollowEvent inFollowEvent) {
        // Only subscribe and unsubscribe are handled; any other follow event leaves this method
        // without a render call.
        if (InFollowEvent.EVENT_INFOLLOW_SUBSCRIBE.equals(inFollowEvent.getEvent())) {
            logger.debug("关注：" + inFollowEvent.getFromUserName());
            renderText(new OutTextMsg(inFollowEvent), serviceReplyService.getNewCustomReply().getContent());
        } else if (InFollowEvent.EVENT_INFOLLOW_UNSUBSCRIBE.equals(inFollowEvent.getEvent())) {
            logger.info("取消关注：" + inFollowEvent.getFromUserName());
            renderNull();
        }
    }

    @Override
    protected void processInMenuEvent(InMenuEvent inMenuEvent) {
        String eventKey = inMenuEvent.getEventKey();
        logger.info("点击menu事件对应的keyword" + eventKey);
        // For VIEW clicks the event key is echoed back as the content of a "view" message, and the
        // return skips the keyword lookup.
        if (InMenuEvent.EVENT_INMENU_VIEW.equals(inMenuEvent.getEvent())) {
            OutTextMsg outMsg = new OutTextMsg(inMenuEvent);
            outMsg.setMsgType("view");
            outMsg.setContent(eventKey);
            render(outMsg);
            return;
        }
        // A blank event key on a non-VIEW click makes no render call in this method.
        if (!StrKit.isBlank(eventKey)) {
            ReplyVO keyword = serviceReplyService.getKeywordReply(eventKey);
            if (keyword != null) {
                renderKeywordReply(inMenuEvent, keyword);
            } else {
                /* 未匹配到关键字时使用消息自动回复 */
                renderText(new OutTextMsg(inMenuEvent), serviceReplyService.getTextReply().getContent());
            }
        }
    }

    /**
     * 按关键字回复的内容类型回复：文本、图片、语音、视频、图文；素材没有条目时不回复
     */
    private void renderKeywordReply(InMsg inMsg, ReplyVO keyword) {
        // Each branch copies one field per content type: content for text, and mediaId for pic,
        // voice and video.
        if ("text".equals(keyword.getContentType())) {
            OutTextMsg outMsg = new OutTextMsg(inMsg);
            outMsg.setContent(keyword.getContent());
            render(outMsg);
        } else if ("pic".equals(keyword.getContentType())) {
            OutImageMsg outMsg = new OutImageMsg(inMsg);
            outMsg.setMediaId(keyword.getMediaId());
            render(outMsg);
        } else if ("voice".equals(keyword.getContentType())) {
            OutVoiceMsg outMsg = new OutVoiceMsg(inMsg);
            outMsg.setMediaId(keyword.getMediaId());
            render(outMsg);
        } else if ("video".equals(keyword.getContentType())) {
            OutVideoMsg outMsg = new OutVideoMsg(inMsg);
            outMsg.setMediaId(keyword.getMediaId());
            render(outMsg);
        } else if ("img-text".equals(keyword.getContentType())
                && null != keyword.getMaterial() && CollectionUtils.isNotEmpty(keyword.getMaterial().getItems())) {
            OutNewsMsg outMsg = new OutNewsMsg(inMsg);
            List<News> items = new ArrayList<>();
            // Articles keep the material's item order; title, description, picurl and url are
            // copied into each News entry.
            for (ItemVO item : keyword.getMaterial().getItems()) {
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

    /**
     * 回复文本；没有内容（未设置回复）时不回复
     */
    private void renderText(OutTextMsg outMsg, String content) {
        // Only null suppresses the reply; an empty string is still sent as a text message.
        if (null != content) {
            outMsg.setContent(content);
            render(outMsg);
        } else {
            renderNull();
        }
    }
}
