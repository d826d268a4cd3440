/*
 * Reads a properties asset to switch debug logging on and to build a shared Market holder for a
 * store-page URI. initialize must run before getInstance, which throws IllegalStateException until
 * the static Market has been set. showMarketPage then opens the stored URI with a view intent.
 */
package com.lanrivio.fantasteen.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lanrivio.fantasteen.framework.FantasteenLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class BuildHelper {
	
	/**
	 * Set only by initialize; if the asset read throws IOException it keeps its prior value, so
	 * getInstance can keep throwing.
	 */
	private static Market helperMarket;
	
	public static class Market {
		private String mMarketUri;
		
		public Market(String marketUri) {
			this.mMarketUri = marketUri;
		}

		public String getmMarketUri() {
			return mMarketUri;
		}

		public void setmMarketUri(String mMarketUri) {
			this.mMarketUri = mMarketUri;
		}
		
		/**
		 * The URI comes from the market_uri property, and the context must be able to start an
		 * activity.
		 */
		public void showMarketPage(Context context) {
            Intent goMarket = new Intent( Intent.ACTION_VIEW );
            goMarket.addCategory( Intent.CATEGORY_DEFAULT );
            goMarket.setData( Uri.parse( getmMarketUri() ) );
            context.startActivity( goMarket );
        }
	}
	
	public static Market getInstance() {
		if (helperMarket == null) {
			throw new IllegalStateException("BuildHelper is not initialized");
		}
		
		return helperMarket;
	}
	
	public static void initialize(Context context) {
		try {
			Properties properties = new Properties();
			
			InputStream inputStream = context.getAssets().open("config/config.properties");
			properties.load(inputStream);
			
			String isDebug = properties.getProperty("debug");
			// Only the exact string true enables logging; a missing key gives null, which equals
			// rejects without throwing, so this branch can turn logging on but never off.
			if ("true".equals(isDebug)) {
				FantasteenLog.DEBUG = true;
			}
			inputStream.close();
			// A missing market_uri key leaves the Market holding null.
			String marketUri = properties.getProperty("market_uri");
			helperMarket = new Market(marketUri);
			
		} catch (IOException e) {
			e.printStackTrace();
		}		
	}
}
