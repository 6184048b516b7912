package com.norretia.lcsa.lcsap.bean;

/**
 * One workbench banner: an entry of the "newsInfomationsList" that carouselDiagramP answers,
 * the same list items as NewsItemBean.
 */
public class BannerBean extends NewsItemBean {
}
