/*
 * Stores and reads the reply rules of one table, told apart by type "custom", "auto" and
 * "keyword", where status 1 marks a row in use. Saving a custom or auto reply first moves every
 * valid status-1 row of that type to status 2, then inserts a new status-1 row, and the readers
 * take the newest status-1 row by modify_time. Keyword replies are checked for a duplicate keyword
 * among valid status-1 rows before insert or update, and deleting one sets status 4. Every reader
 * turns a row into a ReplyVO. For content type "img-text" it also loads the linked material and
 * its valid items, sorted by sort_no, into a MaterialVO.
 */
package com.ixdeto.weixin.service;

import com.ixdeto.weixin.mapper.WxItemsMapper;
import com.ixdeto.weixin.mapper.WxMaterialMapper;
import com.ixdeto.weixin.mapper.WxSubscibeReplyMapper;
import com.ixdeto.weixin.po.WxItems;
import com.ixdeto.weixin.po.WxItemsExample;
import com.ixdeto.weixin.po.WxMaterial;
import com.ixdeto.weixin.po.WxSubscibeReply;
import com.ixdeto.weixin.po.WxSubscibeReplyExample;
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
public class SubscibeReplyService {

	/**
	 * Reply-table mapper used by every method; all of type, status, validity and keyword filtering
	 * is expressed through WxSubscibeReplyExample criteria.
	 */
	@Autowired
	WxSubscibeReplyMapper wxSubscibeReplyMapper;
	
	/**
	 * Used only when a reply's content type is "img-text", to load the material named by the
	 * reply's materialId.
	 */
	@Autowired 
	WxMaterialMapper wxMaterialMapper;
	
	/**
	 * Loads the items of a material once it has been found; never queried for other content types.
	 */
	@Autowired
	WxItemsMapper wxItemsMapper;
	
	private static final Logger logger = LoggerFactory.getLogger(SubscibeReplyService.class);
	
	/**
	 * 保存新用户自动回复
	 * @param record
	 * @return
	 */
	public int saveNewCustomReply(WxSubscibeReply record) {
		logger.info("save autoreply for new custom.");
		WxSubscibeReply online = new WxSubscibeReply();
		WxSubscibeReplyExample example = new WxSubscibeReplyExample();
		//将已有的数据设为不启用
		online.setStatus(2);
		// The criteria match valid rows with status 1 and type "custom". updateByExampleSelective
		// writes only the non-null fields of online, so status is the only column changed.
		example.createCriteria().andIsValidEqualTo(true).andStatusEqualTo(1).andTypeEqualTo("custom");
		wxSubscibeReplyMapper.updateByExampleSelective(online, example);
		WxSubscibeReply reply = new WxSubscibeReply();
		reply.setContent(record.getContent());
		reply.setContentType(record.getContentType());
		reply.setCreateTime(new Date());
		// getNewCustomReply sorts by modify_time descending, so this timestamp makes the freshly
		// saved row come first.
		reply.setModifyTime(new Date());
		reply.setIsValid(true);
		reply.setMaterialId(record.getMaterialId());
		reply.setStatus(1);
		reply.setMediaId(record.getMediaId());
		reply.setType(record.getType());
		reply.setUrl(record.getUrl());
		// The new row copies only the content fields from record. Id, status, validity and
		// both timestamps are set here, so any values the caller put in them are ignored.
		// Returns the insert count.
		return wxSubscibeReplyMapper.insert(reply);
	}
	
	/**
	 * 获取自动回复
	 * @return
	 */
	public ReplyVO getNewCustomReply(){
		logger.info("get autoreply for new custom.");
		ReplyVO newReply = new ReplyVO();
		WxSubscibeReplyExample example = new WxSubscibeReplyExample();
		example.createCriteria().andIsValidEqualTo(true).andTypeEqualTo("custom").andStatusEqualTo(1);
		// Descending modify_time makes list.get(0) the most recently modified active row when more
		// than one is still status 1.
		example.setOrderByClause("modify_time desc");
		List<WxSubscibeReply> list = wxSubscibeReplyMapper.selectByExample(example);
		if(CollectionUtils.isNotEmpty(list)){
			WxSubscibeReply reply = list.get(0);
			// Only "img-text" replies carry a material; for any other content type only the stored
			// reply fields below are copied.
			if("img-text".equals(reply.getContentType())){
				Long materialId = reply.getMaterialId();
				MaterialVO materialvo = new MaterialVO();
				WxMaterial material = wxMaterialMapper.selectByPrimaryKey(materialId);
				// If no material row exists for materialId, the material, materialId and the
				// content type set inside this branch stay unset, and the reply fields are still
				// copied below.
				if(null != material){
					materialvo.setCreateTime(material.getCreateTime());//创建时间
					materialvo.setId(materialId);//id
					materialvo.setModifyTime(material.getModifyTime());//修改时间
					materialvo.setName(material.getName());//名称
					WxItemsExample wxItemsExample = new WxItemsExample();
					wxItemsExample.createCriteria().andIsValidEqualTo(true).andMaterialIdEqualTo(materialId);
					// Items are limited to valid ones of this material and sorted by sort_no
					// ascending; for example sort_no values 3, 1, 2 come back as 1, 2, 3, which is
					// the order of the item list.
					wxItemsExample.setOrderByClause("sort_no asc");
					List<WxItems> items = wxItemsMapper.selectByExample(wxItemsExample);
					// With no valid items the items list of materialvo is never set, but the
					// material itself is still attached.
					if(CollectionUtils.isNotEmpty(items)){
						List<ItemVO> itemsvo = new ArrayList<ItemVO>();
						for(WxItems item:items){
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
					newReply.setContentType("img-text");
				}
			}
			// These fields are copied for every content type. When the query finds no row, the
			// method returns an empty ReplyVO rather than null, unlike the keyword readers.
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
	 * 保存关注用户自动回复
	 * @param record
	 * @return
	 */
	public int saveTextReply(WxSubscibeReply record) {
		logger.info("save autoreply for text.");
		WxSubscibeReply online = new WxSubscibeReply();
		WxSubscibeReplyExample example = new WxSubscibeReplyExample();
		//将已有的数据设为不启用
		online.setStatus(2);
		// Same deactivate-then-insert sequence as saveNewCustomReply, but it works on type "auto".
		// The new row is only found by getTextReply if record's type is "auto".
		example.createCriteria().andIsValidEqualTo(true).andStatusEqualTo(1).andTypeEqualTo("auto");
		wxSubscibeReplyMapper.updateByExampleSelective(online, example);
		WxSubscibeReply reply = new WxSubscibeReply();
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
		// Returns the insert count only; the number of rows moved to status 2 by the update above
		// is discarded.
		return wxSubscibeReplyMapper.insert(reply);
	}
	
	/**
	 * 获取关注用户自动回复
	 * @return
	 */
	public ReplyVO getTextReply(){
		logger.info("get autoreply for text.");
		ReplyVO newReply = new ReplyVO();
		WxSubscibeReplyExample example = new WxSubscibeReplyExample();
		// Picks the newest valid status-1 "auto" row, written by saveTextReply.
		example.createCriteria().andIsValidEqualTo(true).andTypeEqualTo("auto").andStatusEqualTo(1);
		example.setOrderByClause("modify_time desc");
		List<WxSubscibeReply> list = wxSubscibeReplyMapper.selectByExample(example);
		if(CollectionUtils.isNotEmpty(list)){
			WxSubscibeReply reply = list.get(0);
			if("img-text".equals(reply.getContentType())){
				Long materialId = reply.getMaterialId();
				MaterialVO materialvo = new MaterialVO();
				WxMaterial material = wxMaterialMapper.selectByPrimaryKey(materialId);
				if(null != material){
					materialvo.setCreateTime(material.getCreateTime());//创建时间
					materialvo.setId(materialId);//id
					materialvo.setModifyTime(material.getModifyTime());//修改时间
					materialvo.setName(material.getName());//名称
					WxItemsExample wxItemsExample = new WxItemsExample();
					wxItemsExample.createCriteria().andIsValidEqualTo(true).andMaterialIdEqualTo(materialId);
					wxItemsExample.setOrderByClause("sort_no asc");
					List<WxItems> items = wxItemsMapper.selectByExample(wxItemsExample);
					if(CollectionUtils.isNotEmpty(items)){
						List<ItemVO> itemsvo = new ArrayList<ItemVO>();
						for(WxItems item:items){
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
		// An empty ReplyVO is returned when no active auto reply exists.
		return newReply;
	}
	
	/**
	 * 删除关键字回复
	 * @param id
	 * @return
	 */
	public int deleteKeywordReply(long id){
		logger.info("delete autoreply for keyword.");
		WxSubscibeReply record = new WxSubscibeReply();
		WxSubscibeReplyExample example = new WxSubscibeReplyExample();
		record.setStatus(4);//设为删除状态
		// The id must belong to a valid, status-1, keyword-type row. Calling it for a row already
		// in status 4, or for a custom or auto row, updates nothing.
		example.createCriteria().andIsValidEqualTo(true).andStatusEqualTo(1).andTypeEqualTo("keyword").andIdEqualTo(id);
		// Returns the number of rows moved to status 4. A return of 0 means no active keyword row
		// had this id.
		return wxSubscibeReplyMapper.updateByExampleSelective(record, example);
	}
	
	/**
	 * 插入关键字回复（关键字需要进行判重）
	 * @param record
	 * @return
	 */
	public Long insertKeywordReply(WxSubscibeReply record) {
		logger.info("insert autoreply for keyword.");
		WxSubscibeReplyExample example = new WxSubscibeReplyExample();
		// The duplicate check is an exact match on keywords among active keyword rows; matchMode
		// is not part of it, so the same keyword with a different match mode is still a duplicate.
		example.createCriteria().andIsValidEqualTo(true).andStatusEqualTo(1).andTypeEqualTo("keyword").andKeywordsEqualTo(record.getKeywords());
		List<WxSubscibeReply> online = wxSubscibeReplyMapper.selectByExample(example);
		if(CollectionUtils.isNotEmpty(online)){
			// -99 is the duplicate signal. Callers must test for it before treating the result as
			// a new row id.
			return -99L;
		}
		WxSubscibeReply reply = new WxSubscibeReply();
		reply.setContent(record.getContent());
		reply.setContentType(record.getContentType());
		reply.setKeywords(record.getKeywords());
		reply.setMatchMode(record.getMatchMode());
		reply.setCreateTime(new Date());
		reply.setModifyTime(new Date());
		reply.setIsValid(true);
		reply.setMaterialId(record.getMaterialId());
		reply.setStatus(1);
		reply.setMediaId(record.getMediaId());
		reply.setType(record.getType());
		reply.setUrl(record.getUrl());
		wxSubscibeReplyMapper.insert(reply);
		// The id is read from reply after the insert, so it is non-null only when the mapper
		// writes the generated key back into the object.
		return reply.getId();
	}
	
	/**
	 * 修改关键字回复（关键字判重）
	 * @param record
	 * @return
	 */
	public int updateKeywordReply(WxSubscibeReply record) {
		logger.info("update autoreply for keyword.");
		WxSubscibeReplyExample example = new WxSubscibeReplyExample();
		// Looks for active keyword rows that already use the keyword being saved.
		example.createCriteria().andIsValidEqualTo(true).andStatusEqualTo(1).andTypeEqualTo("keyword").andKeywordsEqualTo(record.getKeywords());
		List<WxSubscibeReply> hasList = wxSubscibeReplyMapper.selectByExample(example);
		if(CollectionUtils.isNotEmpty(hasList)){
			for(WxSubscibeReply has : hasList){
				// A row with the same id is the row being edited, so keeping its own keyword
				// passes. For example, record id 7 with keyword "hi" passes against row 7 "hi" but
				// returns -99 against row 9 "hi". Objects.equals treats a null record id as
				// different from every match.
				if(!Objects.equals(has.getId(), record.getId())){
					return -99;
				}
			}
		}
		// Only the non-null fields of record are written, so fields the caller leaves null keep
		// their stored values. modify_time changes only if the caller sets it, and that affects
		// which row the modify_time-ordered readers pick first.
		return wxSubscibeReplyMapper.updateByPrimaryKeySelective(record);
	}
	
	/**
	 * 获取关键字回复列表
	 * @return
	 */
	public List<ReplyVO> getKeywordReplyList(int currPage,int pageSize){
		logger.info("get autoreply for keyword.");
		List<ReplyVO> replys = new ArrayList<ReplyVO>();
		// The page contents and the row filter come entirely from the mapper's
		// selectByExampleWithLimit query; this method applies no type or status check of its own.
		List<WxSubscibeReply> list = wxSubscibeReplyMapper.selectByExampleWithLimit(currPage, pageSize);
		if(CollectionUtils.isNotEmpty(list)){
			// One ReplyVO per row, in the order the mapper returns. Each "img-text" row can add
			// two queries (material, then items), so a page of 10 such rows can cost up to 21
			// queries.
			for(WxSubscibeReply reply:list){
				ReplyVO keywordReply = new ReplyVO();
				if("img-text".equals(reply.getContentType())){
					Long materialId = reply.getMaterialId();
					MaterialVO materialvo = new MaterialVO();
					WxMaterial material = wxMaterialMapper.selectByPrimaryKey(materialId);
					if(null != material){
						materialvo.setCreateTime(material.getCreateTime());//创建时间
						materialvo.setId(materialId);//id
						materialvo.setModifyTime(material.getModifyTime());//修改时间
						materialvo.setName(material.getName());//名称
						WxItemsExample wxItemsExample = new WxItemsExample();
						wxItemsExample.createCriteria().andIsValidEqualTo(true).andMaterialIdEqualTo(materialId);
						wxItemsExample.setOrderByClause("sort_no asc");
						List<WxItems> items = wxItemsMapper.selectByExample(wxItemsExample);
						if(CollectionUtils.isNotEmpty(items)){
							List<ItemVO> itemsvo = new ArrayList<ItemVO>();
							for(WxItems item:items){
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
				// The list view includes keywords and matchMode, which getKeywordReply does not
				// copy.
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
	 * 获取关键字回复
	 * @return
	 */
	public ReplyVO getKeywordReplyById(Long id){
		logger.info("get autoreply for keyword by id.");
		// Stays null when nothing matches, so callers must null-check, unlike getNewCustomReply
		// and getTextReply.
		ReplyVO keywordReply = null;
		WxSubscibeReplyExample example = new WxSubscibeReplyExample();
		WxSubscibeReplyExample.Criteria criteria = example.createCriteria().andIsValidEqualTo(true).andTypeEqualTo("keyword").andStatusEqualTo(1);
		// With a null id there is no id filter, and the newest active keyword reply of any keyword
		// is returned.
		if(id != null){
			criteria.andIdEqualTo(id);
		}
		example.setOrderByClause("modify_time desc");
		List<WxSubscibeReply> list = wxSubscibeReplyMapper.selectByExample(example);
		if(CollectionUtils.isNotEmpty(list)){
			keywordReply = new ReplyVO();
			// Only the first row is used. With an id set, it is the row with that id if it is
			// still active.
			WxSubscibeReply reply = list.get(0);
			if("img-text".equals(reply.getContentType())){
				Long materialId = reply.getMaterialId();
				MaterialVO materialvo = new MaterialVO();
				WxMaterial material = wxMaterialMapper.selectByPrimaryKey(materialId);
				if(null != material){
					materialvo.setCreateTime(material.getCreateTime());//创建时间
					materialvo.setId(materialId);//id
					materialvo.setModifyTime(material.getModifyTime());//修改时间
					materialvo.setName(material.getName());//名称
					WxItemsExample wxItemsExample = new WxItemsExample();
					wxItemsExample.createCriteria().andIsValidEqualTo(true).andMaterialIdEqualTo(materialId);
					wxItemsExample.setOrderByClause("sort_no asc");
					List<WxItems> items = wxItemsMapper.selectByExample(wxItemsExample);
					if(CollectionUtils.isNotEmpty(items)){
						List<ItemVO> itemsvo = new ArrayList<ItemVO>();
						for(WxItems item:items){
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
	 * 获取关键字回复
	 * @return
	 */
	public ReplyVO getKeywordReply(String keyword){
		logger.info("get autoreply for keywordnews.");
		ReplyVO keywordReply = null;
		WxSubscibeReplyExample example = new WxSubscibeReplyExample();
		// Exact keyword equality among active keyword rows. Because insertKeywordReply and
		// updateKeywordReply reject duplicates, this normally finds at most one row.
		example.createCriteria().andIsValidEqualTo(true).andTypeEqualTo("keyword").andStatusEqualTo(1).andKeywordsEqualTo(keyword);
		// If several rows do share the keyword, the most recently modified one wins.
		example.setOrderByClause("modify_time desc");
		List<WxSubscibeReply> list = wxSubscibeReplyMapper.selectByExample(example);
		if(CollectionUtils.isNotEmpty(list)){
			keywordReply = new ReplyVO();
			WxSubscibeReply reply = list.get(0);
			if("img-text".equals(reply.getContentType())){
				Long materialId = reply.getMaterialId();
				MaterialVO materialvo = new MaterialVO();
				WxMaterial material = wxMaterialMapper.selectByPrimaryKey(materialId);
				if(null != material){
					materialvo.setCreateTime(material.getCreateTime());//创建时间
					materialvo.setId(materialId);//id
					materialvo.setModifyTime(material.getModifyTime());//修改时间
					materialvo.setName(material.getName());//名称
					WxItemsExample wxItemsExample = new WxItemsExample();
					wxItemsExample.createCriteria().andIsValidEqualTo(true).andMaterialIdEqualTo(materialId);
					wxItemsExample.setOrderByClause("sort_no asc");
					List<WxItems> items = wxItemsMapper.selectByExample(wxItemsExample);
					if(CollectionUtils.isNotEmpty(items)){
						List<ItemVO> itemsvo = new ArrayList<ItemVO>();
						for(WxItems item:items){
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
			// Keywords and matchMode are not copied here, so the returned ReplyVO leaves them
			// unset even though the row matched on keywords.
			keywordReply.setContent(reply.getContent());
			keywordReply.setContentType(reply.getContentType());
			keywordReply.setCreateTime(reply.getCreateTime());
			keywordReply.setId(reply.getId());
			keywordReply.setMediaId(reply.getMediaId());
			keywordReply.setModifyTime(reply.getModifyTime());
			keywordReply.setType(reply.getType());
			keywordReply.setUrl(reply.getUrl());
		}
		// An unknown keyword yields null.
		return keywordReply;
	}
	
}
