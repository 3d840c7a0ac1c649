/*
 * Stores a material as one main row plus ordered child item rows, and reads it back as view
 * objects. Inserts number the items 1, 2, 3 by list position and tie them to the main row's id.
 * Updates and deletes first change the main row, and they touch the items only when that change
 * hit at least one row. Reads take only items whose isValid is true, ordered by sort_no, and copy
 * them field by field into ItemVO.
 */
package com.ixdeto.weixin.service;

import com.ixdeto.weixin.mapper.WxItemsMapper;
import com.ixdeto.weixin.mapper.WxMaterialMapper;
import com.ixdeto.weixin.po.WxItems;
import com.ixdeto.weixin.po.WxItemsExample;
import com.ixdeto.weixin.po.WxMaterial;
import com.ixdeto.weixin.vo.ItemVO;
import com.ixdeto.weixin.vo.MaterialVO;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MaterialService {

	@Autowired
	WxMaterialMapper wxMaterialMapper;
	
	@Autowired
	WxItemsMapper wxItemsMapper;
	
	private static final Logger logger = LoggerFactory.getLogger(MaterialService.class);

	
	
	/**
	 * 新增素材（保存主表和子表）
	 * 
	 * @param record
	 * @param items
	 * @return
	 */
	public Long insertMaterial( WxMaterial record , List<WxItems> items ) {
		logger.info("insert material." );
		// The child loop below reads record.getId() after this insert, so it relies on the mapper
		// writing the generated key back into the record.
		int i = wxMaterialMapper.insert(record);
		//插入数据至子表
		if(i>0){
			logger.info("插入主表成功 recordId={}" , record.getId());
			// Sort numbers start at 1 and follow list order: a list of three items gets 1, 2 and
			// 3.
			int sort = 1;
			if(CollectionUtils.isNotEmpty(items)){
				logger.info("子数据不为空，插入素材库子表中 recordId={}" , record.getId());
				for(WxItems item : items){
					logger.info("插入素材库子表，sort={}" , sort);
					item.setMaterialId(record.getId());
					item.setSortNo(sort);
					wxItemsMapper.insert(item);
					sort++;
				}
			}
		}
		
		// The id is returned whatever the insert count, so when no row was inserted it is whatever
		// id the record held before.
		return record.getId();
	}
	
	
	
	/**
	 * 修改素材（无需批量修改，单个素材主表一条记录，子表多、删除后再插入就可以）
	 * @param record
	 * @param items
	 * @return
	 */
	public int updateMaterial(WxMaterial record , List<WxItems> items){
		logger.info("update material." );
		int result =  wxMaterialMapper.updateByPrimaryKeySelective(record);
		if(result>0){
			WxItemsExample example = new WxItemsExample();
			example.createCriteria().andIsValidEqualTo(true).andMaterialIdEqualTo(record.getId());
			// Only items still marked valid are removed; invalid ones stay under the material.
			wxItemsMapper.deleteByExample(example);  //删除子表数据
			// Items are inserted as passed in; unlike insertMaterial, no materialId or sortNo is
			// assigned here.
			for(WxItems item : items){      //重新插入子表数据
				wxItemsMapper.insert(item);
			}
			
		}
		return result;
	}
	
	
	/**
	 * 删除素材
	 * @return
	 */
	public int deleteMaterialById(long id){
		logger.info("delete material by id." );
		int i = wxMaterialMapper.deleteByPrimaryKey(id);
		// Child rows are deleted only when the main row was, so an unknown id leaves the items
		// untouched and returns 0.
		if(i>0){
			WxItemsExample example = new WxItemsExample();
			example.createCriteria().andIsValidEqualTo(true).andMaterialIdEqualTo(id);
			wxItemsMapper.deleteByExample(example);  //删除子表数据
		}
		
		return i;
	}
	
	
	
	/**
	 * 根据素材ID 获取素材
	 * @return
	 */
	public MaterialVO getMaterialById( Long id ){
		logger.info("get material by id." );
		// An unknown id yields this empty MaterialVO, not null; when there are no valid items, its
		// items stay unset.
		MaterialVO materialvo = new MaterialVO();
		
		//根据素材id查询主表，创建时间、id、最近更新时间、名称
		WxMaterial material = wxMaterialMapper.selectByPrimaryKey(id);
		if(null!=material){
			materialvo.setCreateTime(material.getCreateTime());
			materialvo.setId(id);
			materialvo.setModifyTime(material.getModifyTime());
			materialvo.setName(material.getName());
			
			//根据sort_no排序。根据素材id查询子表数据 items
			WxItemsExample example = new WxItemsExample();
			example.createCriteria().andIsValidEqualTo(true).andMaterialIdEqualTo(id);
			// Ordering by sort_no returns the items in the positions insertMaterial gave them.
			example.setOrderByClause("sort_no asc");
			List<WxItems> items = wxItemsMapper.selectByExample(example);
			if(CollectionUtils.isNotEmpty(items)){
				List<ItemVO> itemsvo = new ArrayList<ItemVO>(); 
				for(WxItems item : items){
					ItemVO itemvo = new ItemVO(); 
					itemvo.setDescription(item.getDescription());
					itemvo.setId(item.getId());
					itemvo.setMaterialId(id);
					itemvo.setPicurl(item.getPicurl());
					itemvo.setSortNo(item.getSortNo());
					itemvo.setTitle(item.getTitle());
					itemvo.setUrl(item.getUrl());
					itemvo.setWeixinUrl(item.getWeixinUrl());
					
					itemsvo.add(itemvo);
				}
				
				materialvo.setItems(itemsvo);
			}
		}
		
		return materialvo;
	}
	
	
	
	/**
	 * 分页获取素材列表
	 * @return
	 */
	public List<WxMaterial> getMaterialList( int currPage , int pageSize ){
		logger.info("get material list." );
		// Paging values pass unchanged to the mapper's limit query.
		return wxMaterialMapper.selectByExampleWithLimit(currPage, pageSize);
	}
	
	
	/**
	 * 根据素材id 获取素材详情
	 * @return
	 */
	public List<ItemVO> getMaterialDetailsById( Long materialId ){
		logger.info("get material details by material id." );
		WxItemsExample example = new WxItemsExample();
		example.createCriteria().andIsValidEqualTo(true).andMaterialIdEqualTo(materialId);
		example.setOrderByClause("sort_no asc");
		// Returns an empty list, never null, when the material has no valid items.
		List<ItemVO> itemsvo = new ArrayList<ItemVO>(); 
		List<WxItems>  items = wxItemsMapper.selectByExample(example);
		if(CollectionUtils.isNotEmpty(items)){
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
		}
		
		return itemsvo;
	}

	
	
}
