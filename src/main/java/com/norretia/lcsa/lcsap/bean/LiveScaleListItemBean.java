/*
 * Describes one selectable template entry: document type, template, service type, service and
 * organisation codes, the template and service names, a template id and a selection flag, each
 * returned exactly as stored.
 */
package com.norretia.lcsa.lcsap.bean;

import java.io.Serializable;

public class LiveScaleListItemBean implements Serializable {

    /**
     * Accessors keep the field's spelling docTpyeCd, so the bean property carries that same name;
     * rename the field and its accessors together.
     */
    private String docTpyeCd;
    private String docTemplateCd;
    private String serviceTypeCd;
    private String orgCd;
    private String serviceCode;
    private String templateName;
    private String serviceName;
    private String templateId;
    /**
     * The field is named isSelected but is exposed through isSelected() and setSelected(), so
     * accessor-based tools see the property selected while field-based tools see isSelected. It is
     * false until set.
     */
    private boolean isSelected;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getDocTpyeCd() {
        return docTpyeCd;
    }

    public void setDocTpyeCd(String docTpyeCd) {
        this.docTpyeCd = docTpyeCd;
    }

    public String getDocTemplateCd() {
        return docTemplateCd;
    }

    public void setDocTemplateCd(String docTemplateCd) {
        this.docTemplateCd = docTemplateCd;
    }

    public String getServiceTypeCd() {
        return serviceTypeCd;
    }

    public void setServiceTypeCd(String serviceTypeCd) {
        this.serviceTypeCd = serviceTypeCd;
    }

    public String getOrgCd() {
        return orgCd;
    }

    public void setOrgCd(String orgCd) {
        this.orgCd = orgCd;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }
}
