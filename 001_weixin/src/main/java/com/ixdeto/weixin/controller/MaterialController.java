/*
 * Exposes Spring REST endpoints under material to list, delete, add and edit materials. Each
 * material is a name plus a list of items with title, description, picture URL, link and WeChat
 * URL. The methods convert between the MaterialVO and ItemVO request and response objects and the
 * WxMaterial and WxItems records that MaterialService reads and writes, and they set validity,
 * status and timestamps on the way in. Every method wraps its result in ResponseResult and logs
 * and rethrows any runtime exception.
 */
package com.ixdeto.weixin.controller;

import com.jfinal.weixin.sdk.jfinal.ApiController;
import com.ixdeto.weixin.global.ResponseResult;
import com.ixdeto.weixin.po.WxItems;
import com.ixdeto.weixin.po.WxMaterial;
import com.ixdeto.weixin.service.MaterialService;
import com.ixdeto.weixin.vo.ItemVO;
import com.ixdeto.weixin.vo.MaterialVO;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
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
 * 素材类
 */
@RestController
@Api(description = "素材类")
@RequestMapping("material")
public class MaterialController extends ApiController {

    private static final Logger     logger          = LoggerFactory.getLogger(MaterialController.class);
    
    @Autowired
    MaterialService materialService;
    
    @ApiOperation(value = "获取素材列表")
    @GetMapping("getMaterialList")
    public ResponseResult<List<MaterialVO>> getMaterialList(@RequestParam int currPage,@RequestParam int pageSize) {
        logger.info("分页获取素材列表，currPage={}，pageSize={}", currPage, pageSize);
        try {
            ResponseResult<List<MaterialVO>> resp = new ResponseResult<>();
            List<MaterialVO> list = new ArrayList<>();
            // Each material on the page needs one more service call to load its items, so a page
            // of n materials costs n + 1 calls; pageSize 10 gives 11.
            List<WxMaterial> materialList = materialService.getMaterialList(currPage, pageSize);
            // An empty page leaves data and success unset rather than returning an empty list.
            if(CollectionUtils.isNotEmpty(materialList)) {
                
                for(WxMaterial material: materialList) {
                    MaterialVO materialVO = new MaterialVO();
                    materialVO.setCreateTime(material.getCreateTime());
                    materialVO.setId(material.getId());
                    materialVO.setModifyTime(material.getModifyTime());
                    materialVO.setName(material.getName());
                    
                    List<ItemVO> items = materialService.getMaterialDetailsById(material.getId());
                    materialVO.setItems(items);
                    
                    list.add(materialVO);
                }
                resp.setData(list);
                resp.setSuccess(true);
            }
            return resp;
        } catch(Exception e) {
            logger.error("get material list. ", e);
            throw e;
        }
    }
    
    @ApiOperation(value = "根据id删除素材")
    @GetMapping("deleteMaterialById")
    public ResponseResult<Boolean> deleteMaterialById(@RequestParam long id) {
        try {
            ResponseResult<Boolean> resp = new ResponseResult<>();
            // This value is overwritten with true before the only return, so a failed delete shows
            // up as a thrown exception and never as false.
            resp.setData(false);
            
            // Success is reported whenever this call returns without throwing; it does not report
            // whether a row with that id existed.
            materialService.deleteMaterialById(id);
            
            resp.setData(true);
            resp.setSuccess(true);
            
            return resp;
        } catch(Exception e) {
            logger.error("delete material by id.", e);
            throw e;
        }
    }
    
    
    @ApiOperation(value = "新增素材")
    @PostMapping("addMaterial")
    public ResponseResult<Long> addMaterial(@RequestBody MaterialVO material) {
        try {
            logger.info("新增素材参数：素材名字name={}", material.getName());
            logger.info("新增素材参数数量：itemSize={}", material.getItems() == null ? 0 : material.getItems().size());
            ResponseResult<Long> resp = new ResponseResult<>();
            resp.setSuccess(false);
            
            WxMaterial record = new WxMaterial();
            List<WxItems> items = new ArrayList<>();
            
            // A new material starts valid with status 1; create and modify times come from two
            // separate Date calls, so they can differ by a millisecond.
            record.setCreateTime(new Date());
            record.setIsValid(true);
            record.setModifyTime(new Date());
            record.setName(material.getName());
            record.setStatus(1);
            
            // A null or empty items list adds a material with no items. Unlike in updateMaterial,
            // item ids, sort numbers and material id are not copied here, so linking items to the
            // new record is left to insertMaterial.
            if(CollectionUtils.isNotEmpty(material.getItems())) {
                for(ItemVO itemVO: material.getItems()) {
                    WxItems item = new WxItems();
                    item.setCreateTime(new Date());
                    item.setDescription(itemVO.getDescription());
                    item.setIsValid(true);
                    item.setModifyTime(new Date());
                    item.setPicurl(itemVO.getPicurl());
                    item.setTitle(itemVO.getTitle());
                    item.setUrl(itemVO.getUrl());
                    item.setWeixinUrl(itemVO.getWeixinUrl());
                    items.add(item);
                    logger.info("新增素材item参数：description={},picurl={},title={},url={},weixinUril={}", 
                            itemVO.getDescription(),
                            itemVO.getPicurl(),
                            itemVO.getTitle(),
                            itemVO.getUrl(),
                            itemVO.getWeixinUrl()
                            );
                }
            }
            
            Long recordId = materialService.insertMaterial(record, items);
            // recordId is unboxed for this check, so success needs a positive id; a zero or
            // negative id leaves success false and data unset.
            if(recordId > 0) {
                resp.setData(recordId);
                resp.setSuccess(true);
            }
            
            return resp;
        } catch(Exception e) {
            logger.error("add material. ", e);
            throw e;
        }
    }
    
    @ApiOperation(value = "编辑素材")
    @PostMapping("updateMaterial")
    public ResponseResult<Boolean> updateMaterial(@RequestBody MaterialVO material) {
        try {
            ResponseResult<Boolean> resp = new ResponseResult<>();
            resp.setSuccess(false);
            
            WxMaterial record = new WxMaterial();
            List<WxItems> items = new ArrayList<>();
            
            // The id comes from the request and identifies the row to edit; createTime is not set,
            // so only the fields set here are given new values.
            record.setId(material.getId());
            record.setIsValid(true);
            record.setModifyTime(new Date());
            record.setName(material.getName());
            record.setStatus(1);
            
            if(CollectionUtils.isNotEmpty(material.getItems())) {
                for(ItemVO itemVO: material.getItems()) {
                    WxItems item = new WxItems();
                    item.setDescription(itemVO.getDescription());
                    item.setIsValid(true);
                    item.setModifyTime(new Date());
                    item.setPicurl(itemVO.getPicurl());
                    item.setTitle(itemVO.getTitle());
                    item.setUrl(itemVO.getUrl());
                    // The item id and sort number come from the request, so the client decides
                    // which existing item each entry matches and in what order the items appear.
                    item.setId(itemVO.getId());
                    item.setWeixinUrl(itemVO.getWeixinUrl());
                    item.setSortNo(itemVO.getSortNo());
                    // record.getId() is the request's material id set above, so every item is tied
                    // to the material being edited.
                    item.setMaterialId(record.getId());
                    items.add(item);
                }
            }
            
            int i = materialService.updateMaterial(record, items);
            // Success needs a positive count from updateMaterial; a count of 0 leaves data unset
            // and success false.
            if(i > 0) {
                resp.setData(true);
                resp.setSuccess(true);
            }
            
            return resp;
        } catch(Exception e) {
            logger.error("update material. ", e);
            throw e;
        }
    }
}
