/*
 * Stores and reads a two-level subscription menu and shapes it for an admin view and for the
 * WeChat side. saveMenu and updateMenu write a menu row. When the response type is "message" they
 * also write a keyword reply row and link the two by a generated keyword string and the reply id;
 * otherwise the menu carries a URL. deleteMenu only sets status 4, and every read filters on
 * status 1 and isValid true, so deleted rows drop out of the limit counts and the lists.
 * getMenuDetailsById resolves a menu, its reply and, for image-text replies, the material and its
 * ordered items.
 */
package com.ixdeto.weixin.service;

import com.ixdeto.weixin.mapper.WxItemsMapper;
import com.ixdeto.weixin.mapper.WxMaterialMapper;
import com.ixdeto.weixin.mapper.WxSubscibeMenuMapper;
import com.ixdeto.weixin.mapper.WxSubscibeReplyMapper;
import com.ixdeto.weixin.po.WxItems;
import com.ixdeto.weixin.po.WxItemsExample;
import com.ixdeto.weixin.po.WxMaterial;
import com.ixdeto.weixin.po.WxSubscibeMenu;
import com.ixdeto.weixin.po.WxSubscibeMenuExample;
import com.ixdeto.weixin.po.WxSubscibeReply;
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

/**
 * Spring service bean; the two limits below are plain instance fields, fixed at 3 and 5 unless
 * changed in code.
 */
@Service
public class SubscibeMenuService {
	
	@Autowired
	WxSubscibeMenuMapper wxSubscibeMenuMapper;
	
	/**
	 * Used only by getMenuDetailsById, to load the material behind an "img-text" reply.
	 */
	@Autowired
	WxMaterialMapper wxMaterialMapper;
	
	@Autowired
	WxSubscibeReplyMapper wxSubscibeReplyMapper;
	
	/**
	 * Used only by getMenuDetailsById, to load a material's items in sort_no order.
	 */
	@Autowired
	WxItemsMapper wxItemsMapper;
	
	private static final Logger logger = LoggerFactory.getLogger(SubscibeMenuService.class);
	
	//能创建的最大父级菜单数
	private int topMenuLimit = 3;
	//能创建的最大子级菜单数
	private int subMenuLimit = 5;
	
	/**
	 * 新建一个微信菜单
	 * @param menu
	 * @return
	 */
	public Long saveMenu(MenuDetailsVO menu){
		// Returns the new menu id, or -99 when the parent already holds its limit of active menus.
		// The id is read back from the record after insert, so the insert has to fill in the
		// generated id.
		logger.info("save new menu.");
		
		long i = 0;
		long parentId = 0;
		// A null or 0 parentId means a top-level menu, capped by topMenuLimit (3). Any other parent
		// uses subMenuLimit (5).
		int limit = topMenuLimit;
		if(null!=menu.getParentId()){
			parentId = menu.getParentId();
			if(0!=parentId){
				limit = subMenuLimit;
			}
		}
		
		// Only rows with isValid true and status 1 under the same parentId are counted, so
		// soft-deleted menus free a slot. For example, a fourth top-level menu finds 3 rows, 3 >=
		// 3, and returns -99.
		WxSubscibeMenuExample example = new WxSubscibeMenuExample();
		example.createCriteria().andIsValidEqualTo(true).andStatusEqualTo(1).andParentIdEqualTo(parentId);
		List<WxSubscibeMenu> menuList = wxSubscibeMenuMapper.selectByExample(example);
		if(CollectionUtils.isNotEmpty(menuList) && menuList.size()>=limit){
			//超过能创建的菜单数量
			return -99L;
		}
		
		// Any other response type, including null, is stored as a "url" menu.
		if("message".equals(menu.getResponseType())){
			logger.info("insert autoreply for keyword.");
			KeywordVO key = menu.getKey();
			
			// The keyword is "key-", the parent id and the current milliseconds, e.g. parent 7
			// gives "key-7-123456". It is written to both the reply and the menu, which ties the
			// two rows together.
			String keyWord = "key-"+parentId+"-"+System.currentTimeMillis();
			
				//新增一条自动回复的内容
				WxSubscibeReply reply = new WxSubscibeReply();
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
				wxSubscibeReplyMapper.insert(reply);
				
				WxSubscibeMenu record = new WxSubscibeMenu();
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
				wxSubscibeMenuMapper.insert(record);
				i = record.getId();
		}else{
			WxSubscibeMenu record = new WxSubscibeMenu();
			record.setCreateTime(new Date());
			record.setIsValid(true);
			record.setModifyTime(new Date());
			record.setName(menu.getName());
			record.setParentId(parentId);
			record.setResponseType("url");
			record.setResponseUrl(menu.getResponseUrl());
			record.setSortNo(menu.getSortNo());
			record.setStatus(1);
			wxSubscibeMenuMapper.insert(record);
			i = record.getId();
		}
		return i;
	}
	
	/**
	 * 修改微信菜单
	 * @param menu
	 * @return
	 */
	public int updateMenu(MenuDetailsVO menu){
		// Returns the row count from the menu update. Unlike saveMenu, no menu count limit is
		// checked here, even when parentId changes.
		logger.info("update menu.");
		
		int i = 0;
		long parentId = 0;
		// parentId is always set on the record, so a request without a parentId writes 0 and
		// places the menu at top level.
		if(null!=menu.getParentId()){
			parentId = menu.getParentId();
		}
		
		if("message".equals(menu.getResponseType())){
			KeywordVO key = menu.getKey();
			
			long keywordId = 0;
			String keyWord = "";
			// This branch runs when the menu already has a keyword link. The reply row updated is
			// the one whose id is in key, while the menu keeps menu.getKeywordId(), so callers
			// must send both ids pointing at the same reply.
			if(menu.getKeywordId()!=null && menu.getKeyword()!=null && !"".equals(menu.getKeyword())){
				//已经设置回复的关键字
				keywordId=menu.getKeywordId();
				keyWord = menu.getKeyword();
				WxSubscibeReply reply = new WxSubscibeReply();
				reply.setContent(key.getContent());
				reply.setContentType(key.getContentType());
				reply.setId(key.getId());
				reply.setIsValid(true);
				reply.setKeywords(key.getKeywords());
				reply.setMatchMode(key.getMatchMode());
				reply.setMaterialId(key.getMaterialId());
				reply.setMediaId(key.getMediaId());
				reply.setModifyTime(new Date());
				reply.setStatus(1);
				reply.setType("keyword");
				reply.setUrl(key.getUrl());
				wxSubscibeReplyMapper.updateByPrimaryKeySelective(reply);
			}else{
				// No existing link, for example a url menu switched to message: a new reply is
				// created with a fresh keyword, as in saveMenu.
				keyWord = "key-"+parentId+"-"+System.currentTimeMillis();
				WxSubscibeReply reply = new WxSubscibeReply();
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
				wxSubscibeReplyMapper.insert(reply);
				// The new reply id becomes the menu's keywordId in the update below.
				keywordId = reply.getId();
			}
			
			// createTime is not set, so the selective update leaves the stored creation time in
			// place.
			WxSubscibeMenu record = new WxSubscibeMenu();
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
			i = wxSubscibeMenuMapper.updateByPrimaryKeySelective(record);
		}else{
			// keyword and keywordId are not set here, so a menu switched from message to url keeps
			// its old reply link in the row.
			WxSubscibeMenu record = new WxSubscibeMenu();
			record.setIsValid(true);
			record.setModifyTime(new Date());
			record.setName(menu.getName());
			record.setParentId(parentId);
			record.setResponseType("url");
			record.setId(menu.getId());
			record.setResponseUrl(menu.getResponseUrl());
			record.setSortNo(menu.getSortNo());
			record.setStatus(1);
			i = wxSubscibeMenuMapper.updateByPrimaryKeySelective(record);
		}
		return i;
	}
	
	/**
	 * 删除微信菜单
	 * @param id
	 * @return
	 */
	public int deleteMenu(long id){
		// Soft delete by status 4. Child menus are not touched; they stay status 1 but no longer
		// show in getMenuList, which only walks children of active top-level menus.
		logger.info("delete menu.");
		WxSubscibeMenu record = new WxSubscibeMenu();
		record.setStatus(4);//标记为删除
		record.setId(id);
		return wxSubscibeMenuMapper.updateByPrimaryKeySelective(record);
	}
	
	/**
	 * 根据ID获取菜单详情
	 * @return
	 */
	public MenuDetailsVO getMenuDetailsById(long id){
		// A menu with any active child is returned as a parent with only id, name, sortNo and
		// isLeaf false. A leaf returns its full details together with its reply.
		logger.info("get menu details by id.");
		MenuDetailsVO menuVO = new MenuDetailsVO();
		WxSubscibeMenu menu = wxSubscibeMenuMapper.selectByPrimaryKey(id);
		// Only status 1 menus are returned. A missing menu or any other status gives null.
		if(null != menu && menu.getStatus()==1){
			//查看是否有子栏目
			WxSubscibeMenuExample example = new WxSubscibeMenuExample();
			example.createCriteria().andStatusEqualTo(1).andIsValidEqualTo(true).andParentIdEqualTo(id);
			List<WxSubscibeMenu> sonMenu = wxSubscibeMenuMapper.selectByExample(example);
			if(CollectionUtils.isNotEmpty(sonMenu) && sonMenu.size()>0){
				menuVO.setId(id);
				menuVO.setIsLeaf(false);
				menuVO.setName(menu.getName());
				menuVO.setSortNo(menu.getSortNo());
				return menuVO;
			}else{
				if("message".equals(menu.getResponseType())){
					KeywordVO keywordVO = new KeywordVO();
					// The reply is found through the menu's keywordId, not through the keyword
					// string.
					WxSubscibeReply key = wxSubscibeReplyMapper.selectByPrimaryKey(menu.getKeywordId());
					// If the reply is missing, not status 1 or not of type "keyword", key stays
					// empty but the menu details are still returned.
					if(null != key && key.getStatus()==1){
						if("keyword".equals(key.getType())){
							// For "img-text" only the id, content type and material are filled into
							// key, and content, matchMode and url stay unset. A missing material row
							// leaves key without material.
							if("img-text".equals(key.getContentType())){
								keywordVO.setId(key.getId());
								keywordVO.setContentType(key.getContentType());
								Long materialId = key.getMaterialId();
								MaterialVO materialvo = new MaterialVO();
								// The material is looked up through the reply's materialId; items
								// are added only when that material row exists.
								WxMaterial material = wxMaterialMapper.selectByPrimaryKey(materialId);
								if(null!=material){
									materialvo.setCreateTime(material.getCreateTime());
									materialvo.setId(materialId);
									materialvo.setModifyTime(material.getModifyTime());
									materialvo.setName(material.getName());
									
									WxItemsExample wxItemsExample = new WxItemsExample();
									wxItemsExample.createCriteria().andIsValidEqualTo(true).andMaterialIdEqualTo(materialId);
									// Only items with isValid true are loaded, ordered by sort_no
									// ascending; if there are none, the material has no item list.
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
									keywordVO.setMaterial(materialvo);
									keywordVO.setMaterialId(materialId);
								}
							}else{
								// For every other content type the reply's own text fields are
								// copied and no material is loaded.
								keywordVO.setContent(key.getContent());
								keywordVO.setContentType(key.getContentType());
								keywordVO.setId(key.getId());
								keywordVO.setKeywords(key.getKeywords());
								keywordVO.setMatchMode(key.getMatchMode());
								keywordVO.setUrl(key.getUrl());
							}
							
						}
					}
					// responseType is written as the literal "message" instead of being copied
					// from the row.
					menuVO.setCreateTime(menu.getCreateTime());
					menuVO.setId(id);
					menuVO.setIsLeaf(true);
					menuVO.setModifyTime(menu.getModifyTime());
					menuVO.setName(menu.getName());
					menuVO.setParentId(menu.getParentId());
					menuVO.setResponseType("message");
					menuVO.setKeyword(menu.getKeyword());
					menuVO.setKeywordId(menu.getKeywordId());
					menuVO.setKey(keywordVO);
				}else{
					// Any response type other than "message" is reported as "url", with
					// responseUrl and no keyword fields.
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
			//不存在
			return null;
		}
		return menuVO;
	}
	
	/**
	 * 获取微信菜单列表
	 * @return
	 */
	public List<MenuVO> getMenuList(){
		// Builds a two-level tree with one query for the top level plus one query per top-level
		// menu, both ordered by sort_no. subMenus stays unset, not an empty list, when a menu has
		// no active children.
		logger.info("get all menus.");
		List<MenuVO> menuList = new ArrayList<MenuVO>();
		WxSubscibeMenuExample example = new WxSubscibeMenuExample();
		example.createCriteria().andStatusEqualTo(1).andIsValidEqualTo(true).andParentIdEqualTo(0L);
		example.setOrderByClause("sort_no asc");
		List<WxSubscibeMenu> wxSubscibeMenus = wxSubscibeMenuMapper.selectByExample(example);
		if(CollectionUtils.isNotEmpty(wxSubscibeMenus)){
			for(WxSubscibeMenu wxSubscibeMenu:wxSubscibeMenus){
				MenuVO menu = new MenuVO();
				menu.setId(wxSubscibeMenu.getId());
				menu.setName(wxSubscibeMenu.getName());
				menu.setParentId(wxSubscibeMenu.getParentId());
				menu.setSortNo(wxSubscibeMenu.getSortNo());
				WxSubscibeMenuExample subexample = new WxSubscibeMenuExample();
				subexample.createCriteria().andStatusEqualTo(1).andIsValidEqualTo(true).andParentIdEqualTo(wxSubscibeMenu.getId());
				subexample.setOrderByClause("sort_no asc");
				List<WxSubscibeMenu> subWxSubscibeMenus = wxSubscibeMenuMapper.selectByExample(subexample);
				if(CollectionUtils.isNotEmpty(subWxSubscibeMenus)){
					List<MenuVO> subMenus = new ArrayList<MenuVO>();
					for(WxSubscibeMenu subWxSubscibeMenu:subWxSubscibeMenus){
						MenuVO subMenu = new MenuVO();
						subMenu.setId(subWxSubscibeMenu.getId());
						subMenu.setName(subWxSubscibeMenu.getName());
						subMenu.setParentId(subWxSubscibeMenu.getParentId());
						subMenu.setSortNo(subWxSubscibeMenu.getSortNo());
						subMenus.add(subMenu);
					}
					menu.setSubMenus(subMenus);
				}
				menuList.add(menu);
			}
		}
		return menuList;
	}
	
	/**
	 * 获取所有微信菜单，提供给微信后台的接口
	 * @return
	 */
	public List<MenuWeixinVO> getWeixinMenuList(){
		// Same tree walk as getMenuList, but each node carries the stored responseType, keyword
		// and responseUrl instead of parentId, so the receiver can tell keyword menus from URL
		// menus.
		logger.info("get all menus for weixin.");
		List<MenuWeixinVO> menuList = new ArrayList<MenuWeixinVO>();
		WxSubscibeMenuExample example = new WxSubscibeMenuExample();
		example.createCriteria().andStatusEqualTo(1).andIsValidEqualTo(true).andParentIdEqualTo(0L);
		example.setOrderByClause("sort_no asc");
		List<WxSubscibeMenu> wxSubscibeMenus = wxSubscibeMenuMapper.selectByExample(example);
		if(CollectionUtils.isNotEmpty(wxSubscibeMenus)){
			for(WxSubscibeMenu wxSubscibeMenu:wxSubscibeMenus){
				MenuWeixinVO menu = new MenuWeixinVO();
				menu.setId(wxSubscibeMenu.getId());
				menu.setName(wxSubscibeMenu.getName());
				menu.setType(wxSubscibeMenu.getResponseType());
				menu.setKeyword(wxSubscibeMenu.getKeyword());
				menu.setUrl(wxSubscibeMenu.getResponseUrl());
				menu.setSortNo(wxSubscibeMenu.getSortNo());
				WxSubscibeMenuExample subexample = new WxSubscibeMenuExample();
				subexample.createCriteria().andStatusEqualTo(1).andIsValidEqualTo(true).andParentIdEqualTo(wxSubscibeMenu.getId());
				subexample.setOrderByClause("sort_no asc");
				List<WxSubscibeMenu> subWxSubscibeMenus = wxSubscibeMenuMapper.selectByExample(subexample);
				if(CollectionUtils.isNotEmpty(subWxSubscibeMenus)){
					List<MenuWeixinVO> subMenus = new ArrayList<MenuWeixinVO>();
					for(WxSubscibeMenu subWxSubscibeMenu:subWxSubscibeMenus){
						MenuWeixinVO subMenu = new MenuWeixinVO();
						subMenu.setId(subWxSubscibeMenu.getId());
						subMenu.setName(subWxSubscibeMenu.getName());
						subMenu.setSortNo(subWxSubscibeMenu.getSortNo());
						subMenu.setKeyword(subWxSubscibeMenu.getKeyword());
						subMenu.setType(subWxSubscibeMenu.getResponseType());
						subMenu.setUrl(subWxSubscibeMenu.getResponseUrl());
						subMenus.add(subMenu);
					}
					menu.setSubMenus(subMenus);
				}
				menuList.add(menu);
			}
		}
		return menuList;
	}
}
