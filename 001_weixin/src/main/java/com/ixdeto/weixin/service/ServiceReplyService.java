/*
 * Manages automatic reply settings stored as WxServiceReply rows, which fall into three kinds by
 * their type column: "custom", "auto" and "keyword", each with status 1 online, 2 offline, 3
 * pending or 4 deleted. The "custom" and "auto" savers take every online row of their kind offline
 * and then insert the new row as online, so the matching getter reads the latest online row.
 * Keyword replies are many at once: a keyword must be unique among online rows before an insert or
 * update, and a delete only moves the row to status 4. Every reader copies a row into a ReplyVO.
 * When the content type is "img-text", the reader also loads the material by id and that
 * material's valid items in sort_no order.
 */
package com.ixdeto.weixin.service;

import com.ixdeto.weixin.mapper.WxItemsMapper;
import com.ixdeto.weixin.mapper.WxMaterialMapper;
import com.ixdeto.weixin.mapper.WxServiceReplyMapper;
import com.ixdeto.weixin.po.WxItems;
import com.ixdeto.weixin.po.WxItemsExample;
import com.ixdeto.weixin.po.WxMaterial;
import com.ixdeto.weixin.po.WxServiceReply;
import com.ixdeto.weixin.po.WxServiceReplyExample;
import com.ixdeto.weixin.vo.ItemVO;
import com.ixdeto.weixin.vo.MaterialVO;
import com.ixdeto.weixin.vo.ReplyVO;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ServiceReplyService {
	
	/**
	 * Reads and writes the reply rows; every method in this class goes through it.
	 */
	@Autowired
	WxServiceReplyMapper wxServiceReplyMapper;
	
	/**
	 * Used only to load the material behind an "img-text" reply, by primary key.
	 */
	@Autowired
	WxMaterialMapper wxMaterialMapper;
	
	/**
	 * Used to list the items of one material after the material itself is found.
	 */
	@Autowired
	WxItemsMapper wxItemsMapper;
	
	private static final Logger logger = LoggerFactory.getLogger(ServiceReplyService.class);
	
	/**
	 * 保存向新用户自动回复设定
	 * 保存前，所有回复设置内容下线
	 * @param record
	 * @return
	 */
	public int saveNewCustomReply(WxServiceReply record){
		// Every public method logs one line on entry and nothing on exit or failure.
		logger.info("save autoreply for new custom.");
		
		//下线目前已上线的所有内容
		WxServiceReply online = new WxServiceReply();
		// The example holds the criteria; the record supplies the values. updateByExampleSelective
		// writes only the non-null fields of online, so matching rows change status to 2 and keep
		// every other column.
		WxServiceReplyExample example = new WxServiceReplyExample();
		online.setStatus(2);
		// Conditions are ANDed: valid, currently online (1) and type "custom". Offline, pending or
		// deleted rows are left untouched.
		example.createCriteria()
		.andIsValidEqualTo(true)
		.andStatusEqualTo(1)
		.andTypeEqualTo("custom");
		// Retiring first means that after the insert the new row is the only online "custom" row,
		// so getNewCustomReply cannot pick an older one.
		wxServiceReplyMapper.updateByExampleSelective(online, example);
		logger.info("下线成功");
		//设定新的上线内容
		WxServiceReply reply = new WxServiceReply();
		
		// Only the fields set below are copied from record. Its id, keywords and matchMode are
		// ignored, so a caller cannot choose the new row's key.
		reply.setContent(record.getContent());
		reply.setContentType(record.getContentType());
		// Both timestamps come from separate new Date() calls, so they can differ by a
		// millisecond.
		reply.setCreateTime(new Date());
		reply.setModifyTime(new Date());
		reply.setIsValid(true);
		reply.setMaterialId(record.getMaterialId());
		reply.setStatus(1);
		reply.setMediaId(record.getMediaId());
		// The type is taken from the caller and not forced to "custom". getNewCustomReply finds
		// this row only when record's type is "custom", yet the old "custom" rows are taken
		// offline either way.
		reply.setType(record.getType());
		reply.setUrl(record.getUrl());
		
		// Returns the insert count.
		return wxServiceReplyMapper.insert(reply);
	}
	
	/**
	 * 获取当前的关注后的自动回复设置
	 * @return
	 */
	public ReplyVO getNewCustomReply(){
		logger.info("get autoreply for new custom.");
		// When no row matches, this empty ReplyVO is returned with every field null, never null
		// itself, so callers must check its fields.
		ReplyVO newReply = new ReplyVO();
		WxServiceReplyExample example = new WxServiceReplyExample();
		example.createCriteria()
		.andIsValidEqualTo(true)
		.andTypeEqualTo("custom")
		.andStatusEqualTo(1);//1 -已上线 2-已下线 3-待上线  4-已删除
		// More than one online row can exist if rows are written outside saveNewCustomReply. This
		// ordering makes list.get(0) the most recently modified one.
		example.setOrderByClause("modify_time desc");//最后更新的在前  
		List<WxServiceReply> list = wxServiceReplyMapper.selectByExample(example);
		if(CollectionUtils.isNotEmpty(list)){
			WxServiceReply reply = list.get(0);
			
			//如果是图文消息，还要查素材
			if("img-text".equals(reply.getContentType())){
				Long materialId = reply.getMaterialId();
				MaterialVO materialvo = new MaterialVO();
				// If the material row is missing, the material block is skipped and the reply is
				// still returned with contentType "img-text" but no material or materialId.
				WxMaterial material = wxMaterialMapper.selectByPrimaryKey(materialId);
				if(null != material){
					materialvo.setCreateTime(material.getCreateTime());
					materialvo.setId(materialId);
					materialvo.setModifyTime(material.getModifyTime());
					materialvo.setName(material.getName());
					//查素材下的子项
					WxItemsExample wxItemsExample = new WxItemsExample();
					wxItemsExample.createCriteria()
					.andIsValidEqualTo(true)
					.andMaterialIdEqualTo(materialId);
					wxItemsExample.setOrderByClause("sort_no asc");//单项按sortno从小到达排列
					List<WxItems> items = wxItemsMapper.selectByExample(wxItemsExample);
					// With no valid items, materialvo keeps its items unset instead of getting an
					// empty list.
					if(CollectionUtils.isNotEmpty(items)){
						List<ItemVO> itemsvo = new ArrayList<ItemVO>();
						for(WxItems item : items){
							ItemVO itemvo = new ItemVO();
							itemvo.setDescription(item.getDescription());
							itemvo.setId(item.getId());
							// The materialId comes from the reply, which equals the item's own
							// value because of the query filter.
							itemvo.setMaterialId(materialId);
							itemvo.setPicurl(item.getPicurl());
							itemvo.setSortNo(item.getSortNo());
							itemvo.setTitle(item.getTitle());
							itemvo.setUrl(item.getUrl());
							itemvo.setWeixinUrl(item.getWeixinUrl());
							itemsvo.add(itemvo);
						}
						materialvo.setItems(itemsvo);
					}
					newReply.setMaterial(materialvo);
					newReply.setMaterialId(materialId);
					newReply.setContentType("img-text");
				}
			}
			
			// These plain fields are copied for every content type, after the material block.
			// Keywords and matchMode are not copied here.
			newReply.setContent(reply.getContent());
			newReply.setContentType(reply.getContentType());
			newReply.setCreateTime(reply.getCreateTime());
			newReply.setId(reply.getId());
			newReply.setMediaId(reply.getMediaId());
			newReply.setModifyTime(reply.getModifyTime());
			newReply.setType(reply.getType());
			newReply.setUrl(reply.getUrl());
		}
		return newReply;
	}
	
	
	
	/**
	 * 保存文字消息的自动回复
	 * 保存前，已上线的同类回复下线
	 * @param record
	 * @return
	 */
	public int saveTextReply(WxServiceReply record){
		logger.info("save autoreply for text.");
		//下线目前已上线的所有内容
		WxServiceReply online = new WxServiceReply();
		WxServiceReplyExample example = new WxServiceReplyExample();
		online.setStatus(2);
		example.createCriteria()
		.andIsValidEqualTo(true)
		.andStatusEqualTo(1)
		.andTypeEqualTo("auto");
		// Same rule as saveNewCustomReply, for type "auto": old online rows go to status 2, then
		// the new row is inserted.
		wxServiceReplyMapper.updateByExampleSelective(online, example);
		//设定新的上线内容
		WxServiceReply reply = new WxServiceReply();
		// The same copy rule as saveNewCustomReply applies. The type comes from record, so
		// getTextReply sees this row only when that type is "auto".
		reply.setContent(record.getContent());
		reply.setContentType(record.getContentType());
		reply.setCreateTime(new Date());
		reply.setModifyTime(new Date());
		reply.setIsValid(true);
		reply.setMaterialId(record.getMaterialId());
		reply.setStatus(1);
		reply.setMediaId(record.getMediaId());
		reply.setType(record.getType());
		reply.setUrl(record.getUrl());
		
		return wxServiceReplyMapper.insert(reply);
	}
	
	
	/**
	 * 获取当前的文字消息的自动回复设置
	 * @return
	 */
	public ReplyVO getTextReply(){
		logger.info("get autoreply for text.");
		// Same rule as getNewCustomReply: an empty ReplyVO, not null, when nothing is online for
		// type "auto".
		ReplyVO newReply = new ReplyVO();
		WxServiceReplyExample example = new WxServiceReplyExample();
		example.createCriteria()
		.andIsValidEqualTo(true)
		.andTypeEqualTo("auto")
		.andStatusEqualTo(1);//1 -已上线 2-已下线 3-待上线  4-已删除
		example.setOrderByClause("modify_time desc");//最后更新的在前  
		List<WxServiceReply> list = wxServiceReplyMapper.selectByExample(example);
		// Unlike getNewCustomReply, the material branch here does not set contentType itself; it
		// is taken from the row below in both cases.
		if(CollectionUtils.isNotEmpty(list)){
			WxServiceReply reply = list.get(0);
			
			//如果是图文消息，还要查素材
			if("img-text".equals(reply.getContentType())){
				Long materialId = reply.getMaterialId();
				MaterialVO materialvo = new MaterialVO();
				WxMaterial material = wxMaterialMapper.selectByPrimaryKey(materialId);
				if(null != material){
					materialvo.setCreateTime(material.getCreateTime());
					materialvo.setId(materialId);
					materialvo.setModifyTime(material.getModifyTime());
					materialvo.setName(material.getName());
					//查素材下的子项
					WxItemsExample wxItemsExample = new WxItemsExample();
					wxItemsExample.createCriteria()
					.andIsValidEqualTo(true)
					.andMaterialIdEqualTo(materialId);
					wxItemsExample.setOrderByClause("sort_no asc");//单项按sortno从小到达排列
					List<WxItems> items = wxItemsMapper.selectByExample(wxItemsExample);
					if(CollectionUtils.isNotEmpty(items)){
						List<ItemVO> itemsvo = new ArrayList<ItemVO>();
						for(WxItems item : items){
							ItemVO itemvo = new ItemVO();
							itemvo.setDescription(item.getDescription());
							itemvo.setId(item.getId());
							itemvo.setMaterialId(materialId);
							itemvo.setPicurl(item.getPicurl());
							itemvo.setSortNo(item.getSortNo());
							itemvo.setTitle(item.getTitle());
							itemvo.setUrl(item.getUrl());
							itemvo.setWeixinUrl(item.getWeixinUrl());
							itemsvo.add(itemvo);
						}
						materialvo.setItems(itemsvo);
					}
					newReply.setMaterial(materialvo);
					newReply.setMaterialId(materialId);
				}
			}
			
			newReply.setContent(reply.getContent());
			newReply.setContentType(reply.getContentType());
			newReply.setCreateTime(reply.getCreateTime());
			newReply.setId(reply.getId());
			newReply.setMediaId(reply.getMediaId());
			newReply.setModifyTime(reply.getModifyTime());
			newReply.setType(reply.getType());
			newReply.setUrl(reply.getUrl());
		}
		return newReply;
	}
	/**
	 * 关键词回复 -- start
	 * 1 根据ID 删除，更新
	 * 2 添加更新的时候，要判断 keywords 不能重复
	 */
	
	
	/**
	 * 按关键词回复中的ID
	 * 删除某一条记录
	 * @param id 设置ID
	 * @return
	 */
	public int deleteKeywordReply(long id){
		// The id is matched as a primitive long, so a caller cannot pass null here.
		logger.info("delete autoreply for keyword.");
		WxServiceReply record = new WxServiceReply();
		WxServiceReplyExample example = new WxServiceReplyExample();
		// Status 4 is a soft delete: the row stays in the table with isValid still true, and only
		// its status changes.
		record.setStatus(4);
		// Only a row that is valid, online and of type "keyword" with this id is affected. An
		// offline or already deleted id updates nothing and returns 0.
		example.createCriteria()
		.andIsValidEqualTo(true)
		.andStatusEqualTo(1)
		.andTypeEqualTo("keyword")
		.andIdEqualTo(id);
		// The count is 0 or 1, because id is the key that updateKeywordReply updates by.
		return wxServiceReplyMapper.updateByExampleSelective(record, example);
		
	}
	
	/**
	 * 图文回复消息
	 * 自动回复，重复关键词不能添加
	 * @param record
	 * @return 返回新添加的记录的主键ID，主键-99，有相同keyword 主键0 插入异常
	 */
	public Long insertKeywordReply(WxServiceReply record){
		logger.info("insert autoreply for keyword.");
		// Starts at 0 and is only replaced by -99 or by the new row's id. A failing insert throws,
		// so 0 itself is never returned by this code path.
		Long i = 0L;
		//判断相同关键词不能重复
		WxServiceReplyExample example = new WxServiceReplyExample();

		// The duplicate check is exact equality on the keywords string against valid, online
		// "keyword" rows. Offline or deleted rows with the same keyword do not block the insert.
		example.createCriteria()
		.andIsValidEqualTo(true)
		.andStatusEqualTo(1)//1 -已上线 2-已下线 3-待上线  4-已删除
		.andTypeEqualTo("keyword")
		.andKeywordsEqualTo(record.getKeywords());
		List<WxServiceReply> online = wxServiceReplyMapper.selectByExample(example);
		if(CollectionUtils.isNotEmpty(online)){
			// -99 tells the caller the keyword is already online; nothing is inserted.
			i = -99L;//有相同keyword
		}else{
			WxServiceReply reply = new WxServiceReply();
			reply.setContent(record.getContent());
			reply.setContentType(record.getContentType());
			reply.setKeywords(record.getKeywords());
			// Unlike the "custom" and "auto" savers, keywords and matchMode are copied, since they
			// drive the lookup in getKeywordReply.
			reply.setMatchMode(record.getMatchMode());
			reply.setCreateTime(new Date());
			reply.setModifyTime(new Date());
			reply.setIsValid(true);
			reply.setMaterialId(record.getMaterialId());
			reply.setStatus(1);
			reply.setMediaId(record.getMediaId());
			// The duplicate check above looks only at type "keyword", but the stored type is
			// whatever record carries.
			reply.setType(record.getType());
			reply.setUrl(record.getUrl());
			// This code never sets reply's id before the insert. The value read next is whatever
			// the insert mapping writes back to reply, or null if it writes nothing.
			wxServiceReplyMapper.insert(reply);
			//获取插入的主键ID
			i = reply.getId();
		}
		return i;
	}
	
	
	/**
	 * 图文回复消息
	 * 按关键词回复 id 更新
	 * 自动回复，重复关键词不能添加
	 * @param record
	 * @return 正常更新返回更新条数，-99 有相同keyword
	 */
	public int updateKeywordReply(WxServiceReply record){
		logger.info("update autoreply for keyword.");
		//判断相同关键词不能重复
		WxServiceReplyExample example = new WxServiceReplyExample();
		// Same uniqueness query as insertKeywordReply, using the keywords the caller wants to
		// save.
		example.createCriteria()
		.andIsValidEqualTo(true)
		.andStatusEqualTo(1)//1 -已上线 2-已下线 3-待上线  4-已删除
		.andTypeEqualTo("keyword")
		.andKeywordsEqualTo(record.getKeywords());
		List<WxServiceReply> hasList = wxServiceReplyMapper.selectByExample(example);
		if(CollectionUtils.isNotEmpty(hasList)){
			//有重复值 返回错误
			for(WxServiceReply has:hasList){
				// The row being edited may match itself. For example, editing id 7 to "hi"
				// succeeds when only row 7 has "hi", but returns -99 when row 9 also has "hi"
				// online. If record's id is null, any match counts as a conflict.
				if(!Objects.equals(has.getId(), record.getId())){//id 和以前的不一样
					//与之前的与正在编辑的相同的值
					//有相同keyword
					return -99;
				}
			}
		}
		// Only non-null fields of record are written to the row with record's id. modifyTime is
		// not stamped here, and the row's status is not checked, so an offline row can be edited
		// too.
		return wxServiceReplyMapper.updateByPrimaryKeySelective(record);
	}
	
	
	/**
	 * 图文回复消息
	 * 根据分页信息，返回 keywordreply 的分页数据
	 * @param currPage
	 * @param pageSize
	 * @return 
	 */
	public List<ReplyVO> getKeywordReplyList(int currPage, int pageSize){
		// The result is always a list, empty when nothing is found, and keeps the order the mapper
		// returns.
		logger.info("get autoreply for keyword list.");
		List<ReplyVO> replys = new ArrayList<ReplyVO>();
		// This method builds no type, status or validity filter; it converts whatever rows the
		// mapper method returns for the page arguments.
		List<WxServiceReply> list = wxServiceReplyMapper.selectByExampleWithLimit(currPage,pageSize);
		if(CollectionUtils.isNotEmpty(list)){
			//循环遍历
			for(WxServiceReply reply : list){
				ReplyVO keywordReply = new ReplyVO();
				//如果是图文消息，还要查素材
				if("img-text".equals(reply.getContentType())){
					Long materialId = reply.getMaterialId();
					MaterialVO materialvo = new MaterialVO();
					WxMaterial material = wxMaterialMapper.selectByPrimaryKey(materialId);
					if(null != material){
						materialvo.setCreateTime(material.getCreateTime());
						materialvo.setId(materialId);
						materialvo.setModifyTime(material.getModifyTime());
						materialvo.setName(material.getName());
						//查素材下的子项
						WxItemsExample wxItemsExample = new WxItemsExample();
						wxItemsExample.createCriteria()
						.andIsValidEqualTo(true)
						.andMaterialIdEqualTo(materialId);
						wxItemsExample.setOrderByClause("sort_no asc");//单项按sortno从小到达排列
						List<WxItems> items = wxItemsMapper.selectByExample(wxItemsExample);
						if(CollectionUtils.isNotEmpty(items)){
							List<ItemVO> itemsvo = new ArrayList<ItemVO>();
							for(WxItems item : items){
								ItemVO itemvo = new ItemVO();
								itemvo.setDescription(item.getDescription());
								itemvo.setId(item.getId());
								itemvo.setMaterialId(materialId);
								itemvo.setPicurl(item.getPicurl());
								itemvo.setSortNo(item.getSortNo());
								itemvo.setTitle(item.getTitle());
								itemvo.setUrl(item.getUrl());
								itemvo.setWeixinUrl(item.getWeixinUrl());
								itemsvo.add(itemvo);
							}
							materialvo.setItems(itemsvo);
						}
						keywordReply.setMaterial(materialvo);
						keywordReply.setMaterialId(materialId);
					}
				}
				
				keywordReply.setContent(reply.getContent());
				keywordReply.setContentType(reply.getContentType());
				keywordReply.setCreateTime(reply.getCreateTime());
				keywordReply.setId(reply.getId());
				// List entries include keywords and matchMode, which getKeywordReply leaves out.
				keywordReply.setKeywords(reply.getKeywords());
				keywordReply.setMatchMode(reply.getMatchMode());
				keywordReply.setMediaId(reply.getMediaId());
				keywordReply.setModifyTime(reply.getModifyTime());
				keywordReply.setType(reply.getType());
				keywordReply.setUrl(reply.getUrl());
				
				replys.add(keywordReply);
			}
		}
		return replys;
	}
	
	
	/**
	 * 图文回复消息
	 * 根据回复ID 获取某个回复消息
	 * @param id 设置ID
	 * @return
	 */
	public ReplyVO getKeywordReplyById(Long id){
		logger.info("get autoreply for keyword by id.");
		// Stays null unless a row matches, so unlike the "custom" and "auto" getters, callers get
		// null for a missing id.
		ReplyVO keywordReply = null;
		WxServiceReplyExample example = new WxServiceReplyExample();
		// A deleted (status 4) or offline id yields null here, even though the row still exists.
		example.createCriteria()
		.andIsValidEqualTo(true)
		.andTypeEqualTo("keyword")
		.andStatusEqualTo(1)//1 -已上线 2-已下线 3-待上线  4-已删除
		.andIdEqualTo(id);
		// The id filter allows at most one row, so this ordering has no effect on the result.
		example.setOrderByClause("modify_time desc");//最后更新的在前  
		List<WxServiceReply> list = wxServiceReplyMapper.selectByExample(example);
		// With no match, null is returned.
		if(CollectionUtils.isNotEmpty(list)){
			keywordReply = new ReplyVO();
			WxServiceReply reply = list.get(0);
			
			//如果是图文消息，还要查素材
			if("img-text".equals(reply.getContentType())){
				Long materialId = reply.getMaterialId();
				MaterialVO materialvo = new MaterialVO();
				WxMaterial material = wxMaterialMapper.selectByPrimaryKey(materialId);
				if(null != material){
					materialvo.setCreateTime(material.getCreateTime());
					materialvo.setId(materialId);
					materialvo.setModifyTime(material.getModifyTime());
					materialvo.setName(material.getName());
					//查素材下的子项
					WxItemsExample wxItemsExample = new WxItemsExample();
					wxItemsExample.createCriteria()
					.andIsValidEqualTo(true)
					.andMaterialIdEqualTo(materialId);
					wxItemsExample.setOrderByClause("sort_no asc");//单项按sortno从小到达排列
					List<WxItems> items = wxItemsMapper.selectByExample(wxItemsExample);
					if(CollectionUtils.isNotEmpty(items)){
						List<ItemVO> itemsvo = new ArrayList<ItemVO>();
						for(WxItems item : items){
							ItemVO itemvo = new ItemVO();
							itemvo.setDescription(item.getDescription());
							itemvo.setId(item.getId());
							itemvo.setMaterialId(materialId);
							itemvo.setPicurl(item.getPicurl());
							itemvo.setSortNo(item.getSortNo());
							itemvo.setTitle(item.getTitle());
							itemvo.setUrl(item.getUrl());
							itemvo.setWeixinUrl(item.getWeixinUrl());
							itemsvo.add(itemvo);
						}
						materialvo.setItems(itemsvo);
					}
					keywordReply.setMaterial(materialvo);
					keywordReply.setMaterialId(materialId);
				}
			}
			
			keywordReply.setContent(reply.getContent());
			keywordReply.setContentType(reply.getContentType());
			keywordReply.setCreateTime(reply.getCreateTime());
			keywordReply.setId(reply.getId());
			// Keywords and matchMode are returned so that an edit form can show them back.
			keywordReply.setKeywords(reply.getKeywords());
			keywordReply.setMatchMode(reply.getMatchMode());
			keywordReply.setMediaId(reply.getMediaId());
			keywordReply.setModifyTime(reply.getModifyTime());
			keywordReply.setType(reply.getType());
			keywordReply.setUrl(reply.getUrl());
		}
		return keywordReply;
	}
	
	/**
	 * 图文回复消息
	 * 根据关键词获取回复消息
	 * @param keyword 关键词
	 * @return
	 */
	public ReplyVO getKeywordReply(String keyword){
		logger.info("get autoreply for keywordnews.");
		// Null signals that no online keyword reply matches.
		ReplyVO keywordReply = null;
		WxServiceReplyExample example = new WxServiceReplyExample();
		example.createCriteria()
		.andIsValidEqualTo(true)
		.andTypeEqualTo("keyword")
		.andStatusEqualTo(1)//1 -已上线 2-已下线 3-待上线  4-已删除
		.andKeywordsEqualTo(keyword);
		// The insert and update checks keep keywords unique among online rows; if duplicates still
		// exist, the most recently modified one wins.
		example.setOrderByClause("modify_time desc");//最后更新的在前  
		List<WxServiceReply> list = wxServiceReplyMapper.selectByExample(example);
		// An unknown keyword yields null.
		if(CollectionUtils.isNotEmpty(list)){
			keywordReply = new ReplyVO();
			WxServiceReply reply = list.get(0);
			
			//如果是图文消息，还要查素材
			if("img-text".equals(reply.getContentType())){
				Long materialId = reply.getMaterialId();
				MaterialVO materialvo = new MaterialVO();
				WxMaterial material = wxMaterialMapper.selectByPrimaryKey(materialId);
				if(null != material){
					materialvo.setCreateTime(material.getCreateTime());
					materialvo.setId(materialId);
					materialvo.setModifyTime(material.getModifyTime());
					materialvo.setName(material.getName());
					//查素材下的子项
					WxItemsExample wxItemsExample = new WxItemsExample();
					wxItemsExample.createCriteria()
					.andIsValidEqualTo(true)
					.andMaterialIdEqualTo(materialId);
					wxItemsExample.setOrderByClause("sort_no asc");//单项按sortno从小到达排列
					List<WxItems> items = wxItemsMapper.selectByExample(wxItemsExample);
					if(CollectionUtils.isNotEmpty(items)){
						List<ItemVO> itemsvo = new ArrayList<ItemVO>();
						for(WxItems item : items){
							ItemVO itemvo = new ItemVO();
							itemvo.setDescription(item.getDescription());
							itemvo.setId(item.getId());
							itemvo.setMaterialId(materialId);
							itemvo.setPicurl(item.getPicurl());
							itemvo.setSortNo(item.getSortNo());
							itemvo.setTitle(item.getTitle());
							itemvo.setUrl(item.getUrl());
							itemvo.setWeixinUrl(item.getWeixinUrl());
							itemsvo.add(itemvo);
						}
						materialvo.setItems(itemsvo);
					}
					keywordReply.setMaterial(materialvo);
					keywordReply.setMaterialId(materialId);
				}
			}
			
			// Keywords and matchMode are not copied here, unlike getKeywordReplyById, so the
			// returned object carries only the reply content.
			keywordReply.setContent(reply.getContent());
			keywordReply.setContentType(reply.getContentType());
			keywordReply.setCreateTime(reply.getCreateTime());
			keywordReply.setId(reply.getId());
			keywordReply.setMediaId(reply.getMediaId());
			keywordReply.setModifyTime(reply.getModifyTime());
			keywordReply.setType(reply.getType());
			keywordReply.setUrl(reply.getUrl());
		}
		return keywordReply;
	}
	
}
