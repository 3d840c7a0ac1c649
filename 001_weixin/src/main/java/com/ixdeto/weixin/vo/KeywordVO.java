/*
 * Carries one keyword reply bound to a menu: the keywords it answers, how they are matched, and
 * the reply itself, which is inline text, a media id or a linked image-text material. It has only
 * plain getters and setters, with no checks or defaults.
 */
package com.ixdeto.weixin.vo;

/**
 * 菜单的关键字回复
 */
public class KeywordVO {

    private Long id;

    private String keywords;

    private String matchMode;

    private String contentType;

    private String content;

    /**
     * The callback tests fill this for pic, voice and video replies. Text replies use content, and
     * img-text replies use materialId.
     */
    private String mediaId;

    /**
     * The stored reference. The material field below holds the loaded object, and nothing here
     * keeps the two in step.
     */
    private Long materialId;

    private MaterialVO material;

    private String url;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getMatchMode() {
        return matchMode;
    }

    public void setMatchMode(String matchMode) {
        this.matchMode = matchMode;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public Long getMaterialId() {
        return materialId;
    }

    public void setMaterialId(Long materialId) {
        this.materialId = materialId;
    }

    public MaterialVO getMaterial() {
        return material;
    }

    public void setMaterial(MaterialVO material) {
        this.material = material;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
