/*
 * Converts a Baidu coordinate pair into an AMap LatLng: it shifts both values, turns them into a
 * radius and an angle, nudges each with small sine or cosine terms, then converts back.
 */
package com.norretia.lcsa.lcsap.util;

import com.amap.api.maps2d.model.LatLng;

public class LocationUtil {

	public static LatLng bd2Gd(double lat,double lng){
		final double x_pi = Math.PI * 3000.0 / 180.0;
		//百度lac转化为高德lac
		double m_dLatitude = lat - 0.006;
		// 经度
		double m_dLongitude = lng - 0.0065;
		double z = Math.sqrt(m_dLatitude * m_dLatitude
				+ m_dLongitude * m_dLongitude)
				- 0.00002 * Math.sin(m_dLatitude * x_pi);
		double theta = Math.atan2(m_dLatitude, m_dLongitude)
				- 0.000003 * Math.cos(m_dLongitude * x_pi);
		//百度lac转化为高德lac
		double ggLng = z * Math.cos(theta);
		double ggLat = z * Math.sin(theta);
		return  new LatLng(ggLat,ggLng);
	}


}
