/*
 * Wraps a single market URL string; the setter stores it as given and the getter returns it
 * unchanged.
 */
package com.tordera.brandapp.bean;

public class MarketUrlBean {

	private String mobile_market_url;
	
	public String getMobileMarketUrl(){
		return mobile_market_url;
	}
	
	public void setMobileMarketUrl(String market_url){
		mobile_market_url = market_url;
	}
}
