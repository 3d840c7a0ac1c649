/*
 * Manages a two-level service menu: top-level menus with parentId 0 and submenus under them, each
 * either a "url" link or a "message" that answers through a keyword reply row. Saving or updating
 * a message menu writes the reply row first, then the menu row that points to it by keyword and
 * keywordId. Only menus with status 1 and isValid true are counted or shown. Deleting sets status
 * 4, which hides a menu from every query here. Reads build view objects for one menu's details,
 * for the tree pushed to Weixin, and for the admin tree, two levels deep and ordered by sort_no.
 */
package com.ixdeto.weixin.service;

import com.ixdeto.weixin.mapper.WxItemsMapper;
import com.ixdeto.weixin.mapper.WxMaterialMapper;
import com.ixdeto.weixin.mapper.WxServiceMenuMapper;
import com.ixdeto.weixin.mapper.WxServiceReplyMapper;
import com.ixdeto.weixin.po.WxItems;
import com.ixdeto.weixin.po.WxItemsExample;
import com.ixdeto.weixin.po.WxMaterial;
import com.ixdeto.weixin.po.WxServiceMenu;
import com.ixdeto.weixin.po.WxServiceMenuExample;
import com.ixdeto.weixin.po.WxServiceReply;
import com.ixdeto.weixin.vo.ItemVO;
import com.ixdeto.weixin.vo.KeywordVO;
import com.ixdeto.weixin.vo.MaterialVO;
import com.ixdeto.weixin.vo.MenuDetailsVO;
import com.ixdeto.weixin.vo.MenuVO;
import com.ixdeto.weixin.vo.MenuWeixinVO;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ServiceMenuService {

	@Autowired
	WxServiceMenuMapper wxServiceMenuMapper;
	
	@Autowired
	WxMaterialMapper wxMaterialMapper;
	
	@Autowired
	WxServiceReplyMapper wxServiceReplyMapper;
	
	@Autowired
	WxItemsMapper wxItemsMapper;
	
	private static final Logger logger = LoggerFactory.getLogger(ServiceMenuService.class);
	
	/**
	 * At most 3 active top-level menus and 5 active submenus per parent are allowed; saveMenu
	 * checks these limits and updateMenu does not.
	 */
	private int topMenuLimit = 3;
	private int subMenuLimit = 5;
	
	
	/**
	 * 保存一个新的菜单（大 or 小 菜单）
	 * @param menu
	 * @return
	 */
	public Long saveMenu(MenuDetailsVO menu){
		logger.info("save new menu." );
		int i=0;
		// recordId stays 0 unless a menu row is inserted, so a return of 0 means a failed insert
		// and -99 means a full level.
		Long recordId = 0L;
		long parentId = 0L ;
		// A null or zero parentId means a top-level menu with limit 3; any other parent uses limit
		// 5.
		int limit = topMenuLimit;
		 if(null != menu.getParentId() ){ //父ID为0则判断大目录个数；否则小目录个数
			parentId =  menu.getParentId();
			if( 0 != parentId ){
				limit = subMenuLimit;
			}
		}
		 //判断菜单数量是否超过限制
		WxServiceMenuExample example = new WxServiceMenuExample();
		// Counts the active, valid siblings under the same parent, so soft-deleted menus (status
		// 4) free their slot.
		example.createCriteria().andIsValidEqualTo(true).andStatusEqualTo(1).andParentIdEqualTo(parentId);
		List<WxServiceMenu> menuList = wxServiceMenuMapper.selectByExample(example);
		if(CollectionUtils.isNotEmpty(menuList)){
			logger.info("已有目录数量 size={}" , menuList.size());
			// At or past the limit, the save is refused with -99 and nothing is written: a parent
			// that already has 5 active submenus gets -99 for a sixth.
			if(menuList.size()>=limit){
				return -99L;
			}
		}
		
		//判断这个菜单类型是 文本/图文/image/video    or   url
		logger.info("菜单类型 type={}" , menu.getResponseType());
		// Any responseType other than "message", null included, is saved as a url menu.
		if(("message").equals(menu.getResponseType())){   //文本/图文/image/video
			logger.info("insert message-type menu." );
			// The message branch needs a non-null key, whose fields fill the reply row.
			KeywordVO key = menu.getKey();
			//先保存关键词表  ---      记录关键词表信息 key_id
			String keyWord = "key-" + parentId + "-" + System.currentTimeMillis();
			WxServiceReply reply = new WxServiceReply();
			reply.setContent(key.getContent());
			reply.setContentType(key.getContentType());
			reply.setKeywords(keyWord);
			reply.setMatchMode(key.getMatchMode());
			reply.setCreateTime(new Date());
			reply.setModifyTime(new Date());
			reply.setIsValid(true);
			reply.setMaterialId(key.getMaterialId());
			reply.setStatus(1);
			reply.setMediaId(key.getMediaId());
			reply.setType("keyword");
			reply.setUrl(key.getUrl());
			// The reply row is saved before the menu because the menu stores this keyword and
			// takes keywordId from the id this insert leaves on the reply.
			wxServiceReplyMapper.insert(reply);
			
			//再保存目录表
			WxServiceMenu  record = new WxServiceMenu();
			record.setCreateTime(new Date());
			record.setIsValid(true);
			record.setKeyword(keyWord);
			record.setKeywordId(reply.getId());
			record.setModifyTime(new Date());
			record.setName(menu.getName());
			record.setParentId(parentId);
			record.setResponseType("message");
			record.setSortNo(menu.getSortNo());
			record.setStatus(1);
			// If this insert writes no row, recordId stays 0 and the reply row saved above is not
			// removed.
			i = wxServiceMenuMapper.insert(record);
			if(i>0){
				recordId = record.getId();
			}
		}else{     //url
			logger.info("insert url-type menu." );
			WxServiceMenu  record = new WxServiceMenu();
			record.setCreateTime(new Date());
			record.setIsValid(true);
			record.setModifyTime(new Date());
			record.setName(menu.getName());
			record.setParentId(parentId);
			record.setResponseType("url");
			record.setResponseUrl(menu.getResponseUrl());
			record.setSortNo(menu.getSortNo());
			record.setStatus(1);
			i = wxServiceMenuMapper.insert(record);
			if(i>0){
				recordId = record.getId();
			}
			
		}
		
		return recordId;
	}
	
	
	
	/**
	 * 更新菜单详情
	 * @param menu
	 * @return
	 */
	public int updateMenu(MenuDetailsVO menu){
		logger.info("update menu." );
		int i=0;
		long parentId = 0L ;
		// A null parentId is treated as a top-level menu.
		if(null !=  menu.getParentId() ){
			parentId =  menu.getParentId();
		}
		
		if(("message").equals(menu.getResponseType())){   //文本/图文/image/video
			KeywordVO key = menu.getKey();
			long keywordId = 0;
			// Both branches below replace these defaults before the menu row is written.
			String keyWord = "";
			//如果原来的菜单类型也是message ， 则修改关键词表（关键词表存在） 和 目录表中keywordId 字段
			if(null!=menu.getKeywordId() && (null!=menu.getKeyword()&&!("").equals(menu.getKeyword()))){
				keywordId = menu.getKeywordId();
				keyWord = menu.getKeyword();
				WxServiceReply reply = new WxServiceReply();
				reply.setContent(key.getContent());
				reply.setContentType(key.getContentType());
				// The reply row to update is chosen by the key's own id, while the menu row keeps
				// the keywordId passed in on the menu.
				reply.setId(key.getId());
				reply.setIsValid(true);
				// Keywords here come from the key, while the menu row stores the menu's keyword
				// unchanged.
				reply.setKeywords(key.getKeywords());
				reply.setMatchMode(key.getMatchMode());
				reply.setMaterialId(key.getMaterialId());
				reply.setMediaId(key.getMediaId());
				reply.setModifyTime(new Date());
				reply.setStatus(1);
				reply.setType("keyword");
				reply.setUrl(key.getUrl());
				wxServiceReplyMapper.updateByPrimaryKeySelective(reply);
			}else{
				//如果原来的菜单类型不是message ， 保存关键词表 和 目录表
				keyWord = "key-" + parentId + "-" + System.currentTimeMillis();
				// A fresh reply is built as in saveMenu, and the id its insert leaves on it
				// becomes the menu's keywordId.
				WxServiceReply reply = new WxServiceReply();
				reply.setContent(key.getContent());
				reply.setContentType(key.getContentType());
				reply.setKeywords(keyWord);
				reply.setMatchMode(key.getMatchMode());
				reply.setCreateTime(new Date());
				reply.setModifyTime(new Date());
				reply.setIsValid(true);
				reply.setMaterialId(key.getMaterialId());
				reply.setStatus(1);
				reply.setMediaId(key.getMediaId());
				reply.setType("keyword");
				reply.setUrl(key.getUrl());
				wxServiceReplyMapper.insert(reply);
				keywordId = reply.getId();
				
			}
			
			//更新目录表
			WxServiceMenu  record = new WxServiceMenu();
			record.setIsValid(true);
			record.setKeyword(keyWord);
			record.setKeywordId(keywordId);
			record.setModifyTime(new Date());
			record.setName(menu.getName());
			record.setParentId(parentId);
			record.setResponseType("message");
			record.setId(menu.getId());
			record.setSortNo(menu.getSortNo());
			record.setStatus(1);
			// This is a selective update by id: under MyBatis Generator's usual behaviour, fields
			// left null, such as createTime, keep their stored values.
			i = wxServiceMenuMapper.updateByPrimaryKeySelective(record);
		}else{       //url
			
			//更新菜单目录
			WxServiceMenu  record = new WxServiceMenu();
			record.setIsValid(true);
			record.setModifyTime(new Date());
			record.setName(menu.getName());
			record.setParentId(parentId);
			record.setResponseType("url");
			record.setId(menu.getId());
			record.setResponseUrl(menu.getResponseUrl());
			record.setSortNo(menu.getSortNo());
			record.setStatus(1);
			// The url branch sets no keyword fields, so under the selective update a former
			// message menu keeps its stored keyword and keywordId.
			i = wxServiceMenuMapper.updateByPrimaryKeySelective(record);
		}
		
		return i;
		
	}
	
	
	/**
	 * 删除菜单(status设为4即可)
	 * @param id
	 * @return
	 */
	public int deleteMenu(long id ){
		logger.info("delete menu." );
		
		WxServiceMenu record = new WxServiceMenu();
		// Soft delete changes only the status. Submenus under this id keep status 1, but they drop
		// out of the list methods, which reach submenus only through an active parent.
		record.setStatus(4);
		record.setId(id);
		// Returns the count of rows updated, which is 0 for an unknown id.
		return wxServiceMenuMapper.updateByPrimaryKeySelective(record);
	}
	
	
	
	/**
	 * 查询单个菜单详情
	 * @param id
	 * @return
	 */
	public MenuDetailsVO getMenuDetailsById(long id){
		logger.info("get menu details by id." );
		MenuDetailsVO menuVO = new MenuDetailsVO();
		//查父目录表 ，判断是否是叶子菜单（有子菜单：非叶子菜单）
		WxServiceMenu menu = wxServiceMenuMapper.selectByPrimaryKey(id);
		// A missing menu, or any status other than 1, returns null.
		if(null != menu && menu.getStatus()==1){  //判断菜单是否已删除
			WxServiceMenuExample example = new WxServiceMenuExample();
			example.createCriteria().andStatusEqualTo(1).andIsValidEqualTo(true).andParentIdEqualTo(id);
			// Children are looked up to tell a branch from a leaf: one active child makes this
			// menu a branch.
			List<WxServiceMenu> sonMenu = wxServiceMenuMapper.selectByExample(example);
			if(CollectionUtils.isNotEmpty(sonMenu) && sonMenu.size()>0){//如果存在子菜单 ， 说明是非叶子菜单，只返回目录信息
				
				// A branch returns only id, name, sortNo and isLeaf false; its response fields are
				// left unset.
				menuVO.setId(id);
				menuVO.setIsLeaf(false);
				menuVO.setName(menu.getName());
				menuVO.setSortNo(menu.getSortNo());
					
			}else{   //无子菜单，叶子菜单
				// Leaf menus are split by the stored responseType: "message" reads the reply, and
				// anything else is shown as a link.
				if(("message").equals(menu.getResponseType())){   //叶子菜单&文本图文音频视频类型消息
					KeywordVO keywordVO = new KeywordVO();
					//==========获取回复信息==============
					WxServiceReply key = wxServiceReplyMapper.selectByPrimaryKey(menu.getKeywordId());
					// Reply fields are filled only for an existing, active reply of type "keyword".
					// Otherwise key stays an empty KeywordVO.
					if(null != key && key.getStatus() ==1 && ("keyword").equals(key.getType())){  //如果关键词表未被删除&&是回复关键词
						//如果是图文类型，另外查素材库获取素材id
						if(("img-text").equals(key.getContentType())){  
							// For img-text only id and contentType come from the reply and the
							// answer comes from the material; if that material row is missing,
							// material and materialId stay unset.
							keywordVO.setId(key.getId());
							keywordVO.setContentType(key.getContentType());
							Long materialId = key.getMaterialId();
							MaterialVO materialvo = new MaterialVO();
							WxMaterial material = wxMaterialMapper.selectByPrimaryKey(materialId);//根据素材id查询主表，创建时间、id、最近更新时间、名称
							if(null!=material){
								materialvo.setCreateTime(material.getCreateTime());
								materialvo.setId(materialId);
								materialvo.setModifyTime(material.getModifyTime());
								materialvo.setName(material.getName());
								
								//根据sort_no排序。根据素材id查询子表数据 items
								WxItemsExample wxItemsExample = new WxItemsExample();
								wxItemsExample.createCriteria().andIsValidEqualTo(true).andMaterialIdEqualTo(materialId);
								wxItemsExample.setOrderByClause("sort_no asc");
								List<WxItems> items = wxItemsMapper.selectByExample(wxItemsExample);
								if(CollectionUtils.isNotEmpty(items)){
									// Items are the valid ones in sort_no order, built the same
									// way as in MaterialService.getMaterialById.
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
								keywordVO.setMaterial(materialvo);
								keywordVO.setMaterialId(materialId);
							}
							
							
						}else{
							// Other content types carry their text and match settings straight
							// from the reply.
							keywordVO.setContent(key.getContent());
							keywordVO.setContentType(key.getContentType());
							keywordVO.setId(key.getId());
							keywordVO.setKeywords(key.getKeywords());
							keywordVO.setMatchMode(key.getMatchMode());
							keywordVO.setUrl(key.getUrl());
						}
					}
					// The menu fields are filled even when no matching reply was found, so the
					// caller still gets keyword and keywordId.
					menuVO.setCreateTime(menu.getCreateTime());
					menuVO.setId(id);
					menuVO.setIsLeaf(true);
					menuVO.setModifyTime(menu.getModifyTime());
					menuVO.setName(menu.getName());
					menuVO.setParentId(menu.getParentId());
					menuVO.setResponseType("message");
					menuVO.setKeyword(menu.getKeyword());  //目录keyword字段
					menuVO.setKeywordId(menu.getKeywordId());
					menuVO.setKey(keywordVO);
										
				}else{  //链接
					menuVO.setCreateTime(menu.getCreateTime());
					menuVO.setId(id);
					menuVO.setIsLeaf(true);
					menuVO.setModifyTime(menu.getModifyTime());
					menuVO.setName(menu.getName());
					menuVO.setParentId(menu.getParentId());
					menuVO.setResponseType("url");
					menuVO.setResponseUrl(menu.getResponseUrl());
					
				}
					
			}
		}else{
			return null;
		}
		
		return menuVO;
	}
	
	
	
	
	/**
	 * 获取一级菜单列表（用于推送微信端）
	 * @return
	 */
	public List<MenuWeixinVO> getWeixinMenuList(){
		logger.info("get all menus for weixin." );
		// Returns an empty list, never null, when no top-level menu is active.
		List<MenuWeixinVO> menuList = new ArrayList<MenuWeixinVO>();
		WxServiceMenuExample example = new WxServiceMenuExample();
		example.createCriteria().andStatusEqualTo(1).andIsValidEqualTo(true).andParentIdEqualTo(0L);
		example.setOrderByClause("sort_no asc");
		List<WxServiceMenu> wxServiceMenus = wxServiceMenuMapper.selectByExample(example);
		if(CollectionUtils.isNotEmpty(wxServiceMenus)){
			for(WxServiceMenu wxServiceMenu : wxServiceMenus){
				MenuWeixinVO menu = new MenuWeixinVO();
				menu.setId(wxServiceMenu.getId());
				menu.setName(wxServiceMenu.getName());
				// Type, keyword and url are copied as stored, and the caller picks which one
				// applies by type.
				menu.setType(wxServiceMenu.getResponseType());
				menu.setKeyword(wxServiceMenu.getKeyword());
				menu.setUrl(wxServiceMenu.getResponseUrl());
				menu.setSortNo(wxServiceMenu.getSortNo());
				
				// One extra query per top-level menu fetches its active submenus in sort_no order.
				WxServiceMenuExample subexample = new WxServiceMenuExample();
				subexample.createCriteria().andStatusEqualTo(1).andIsValidEqualTo(true).andParentIdEqualTo(wxServiceMenu.getId());
				subexample.setOrderByClause("sort_no asc");
				List<WxServiceMenu> subWxServiceMenus = wxServiceMenuMapper.selectByExample(subexample);
				if(CollectionUtils.isNotEmpty(subWxServiceMenus)){
					List<MenuWeixinVO> subMenus =  new ArrayList<MenuWeixinVO>();
					for(WxServiceMenu subWxServiceMenu : subWxServiceMenus){						
						MenuWeixinVO subMenu = new MenuWeixinVO();
						subMenu.setId(subWxServiceMenu.getId());
						subMenu.setName(subWxServiceMenu.getName());
						subMenu.setSortNo(subWxServiceMenu.getSortNo());
						subMenu.setKeyword(subWxServiceMenu.getKeyword());
						subMenu.setType(subWxServiceMenu.getResponseType());
						subMenu.setUrl(subWxServiceMenu.getResponseUrl());
						
						subMenus.add(subMenu);						
					}
					// subMenus is set only when a parent has active children; otherwise it stays
					// unset on the view object.
					menu.setSubMenus(subMenus);
				}
				
				menuList.add(menu);
			
			}
		}
				
		return menuList;
	}
	
	
	
		/**
		 * 获取一级菜单列表
		 * @return
		 */
		public List<MenuVO> getMenuList(){
			logger.info("get all menus." );
			// Walks the same two levels as getWeixinMenuList, but each node holds only id, name,
			// parentId and sortNo, for listing rather than pushing.
			List<MenuVO> menuList = new ArrayList<MenuVO>();
			WxServiceMenuExample example = new WxServiceMenuExample();
			example.createCriteria().andStatusEqualTo(1).andIsValidEqualTo(true).andParentIdEqualTo(0L);
			example.setOrderByClause("sort_no asc");
			List<WxServiceMenu> wxServiceMenus = wxServiceMenuMapper.selectByExample(example);
			if(CollectionUtils.isNotEmpty(wxServiceMenus)){
				for(WxServiceMenu wxServiceMenu : wxServiceMenus){
					MenuVO menu = new MenuVO();
					menu.setId(wxServiceMenu.getId());
					menu.setName(wxServiceMenu.getName());
					menu.setParentId(wxServiceMenu.getParentId());
					menu.setSortNo(wxServiceMenu.getSortNo());
					
					WxServiceMenuExample subexample = new WxServiceMenuExample();
					subexample.createCriteria().andStatusEqualTo(1).andIsValidEqualTo(true).andParentIdEqualTo(wxServiceMenu.getId());
					subexample.setOrderByClause("sort_no asc");
					List<WxServiceMenu> subWxServiceMenus = wxServiceMenuMapper.selectByExample(subexample);
					if(CollectionUtils.isNotEmpty(subWxServiceMenus)){
						List<MenuVO> subMenus =  new ArrayList<MenuVO>();
						for(WxServiceMenu subWxServiceMenu : subWxServiceMenus){
							
							MenuVO subMenu = new MenuVO();
							subMenu.setId(subWxServiceMenu.getId());
							subMenu.setName(subWxServiceMenu.getName());
							subMenu.setParentId(subWxServiceMenu.getParentId());
							subMenu.setSortNo(subWxServiceMenu.getSortNo());
							
							subMenus.add(subMenu);
							
						}
						// As above, a top-level menu with no active children gets no subMenus
						// list.
						menu.setSubMenus(subMenus);
					}
					
					menuList.add(menu);
				
				}
			}
					
			// Returns an empty list, never null, when no top-level menu is active.
			return menuList;
		}
		
	
	
}
