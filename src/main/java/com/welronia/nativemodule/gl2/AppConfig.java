/*
 * Holds the app's settings as public fields that other code fills in, such as AdManager.init
 * reading the Chartboost and AdMob ids. It also holds a product catalog that maps internal skus to
 * store skus and consumable flags.
 */
package com.welronia.nativemodule.gl2;

import java.util.Vector;

public class AppConfig {

	public ProductConfig products=new ProductConfig();
	
	public class ProductConfig {
		/**
		 * Lookups scan this vector in insertion order, so when two products share a sku, the one
		 * added first wins.
		 */
		Vector<OneProduct> products= new Vector<OneProduct>();
		class OneProduct
		{
			public String storeSKU;
			public String internalSku;
			public boolean isConsumable;
			public String title;
			public String description;
		}
		public void AddProduct(String skuInternal,String skuStore, String title, String description, boolean isConsumable)
		{
			// An empty store sku falls back to the lower-cased internal sku, so ("Coins", "") is
			// stored under "coins".
			String sku=skuStore;
			if(skuStore.isEmpty())
			{
				sku=skuInternal.toLowerCase();
			}
			OneProduct prod=new OneProduct();
			prod.storeSKU=sku;
			prod.internalSku=skuInternal;
			prod.isConsumable=isConsumable;
			prod.description=description;
			prod.title=title;
			products.add(prod);
		}
		/**
		 * A store sku that is not in the catalog counts as not consumable.
		 */
		public boolean isConsumable(String storeSku)
		{
			for (OneProduct p : products) {
				if(p.storeSKU.equals(storeSku))
				{
					return p.isConsumable;
				}
			}
			return false;
		}
		/**
		 * An internal sku that is not in the catalog gives an empty string, not null.
		 */
		public String getStoreSKU(String skuinternal)
		{
			for (OneProduct p : products) {
				if(p.internalSku.equals(skuinternal))
				{
					return p.storeSKU;
				}
			}
			return "";
		}
	}
	
	public boolean KINDLEVERSION;
	public boolean TSTOREVERSION;
	public boolean USEOBB;
	public String APPNAME_IN_STORE;
	public boolean FACEBOOOK_ACCESS_POST;


	public int splashScreenResID;
	
	
	public boolean INAPPPURCHASE;
	public String GOOGLEPLAY_LICENSEKEY;


	public String TAG;
	public String reportingURLBase;

	public String reportingSecret;

	
	/**
	 * When true, AdManager.init starts Chartboost with the id and signature below and caches an
	 * interstitial.
	 */
	public boolean USECHARTBOOST;
	public String CHARTBOOST_APP_ID;
	public String CHARTBOOST_APP_SIGNATURE;
	
	
	/**
	 * AdManager.init sets up AdMob interstitials only when this id is not empty.
	 */
	public String ADMOB_INTERSTITIAL_ID;
	
	
	
	public boolean DEBUGRESOURCE;
	public boolean USEADCOLONYVIDEO;
	public boolean USEADCOLONY;
	public String ADCOLONY_APP_ID;
	public String ADCOLONY_ZONE_ID;
	
	public boolean USEADMOB;

	
	
	public boolean USESMARTMAD;
	public String SMARTMAD_APP_ID;
	
	
	public boolean USESMAATO;
	public int SMATOO_PUBLISHER_ID;
	public int SMATOO_ADSPACE_ID;
	
	
	public boolean USEWAPSTART;
	public int WAPSTART_APP_ID;
	
	
	
	public boolean USEMILLENIAL;
	public String MM_BANNER_PHONE_APID;
	public String MM_BANNER_TABLET_APID;



	public boolean USEFLURRY;
	public String FLURRY_ID;
	public String kFlurryAgentCodeGoogle;
	public String kFlurryAgentCodeKindle;
	
	
	public String obbName;
    
	public boolean USEFLURRYAD;
	public String FLURRY_BANNER_ADSPACE;
	public String FLURRY_FULLSCREEN_ADSPACE;
	
	public boolean USEPLAYHAVEN;
	public String PH_TOKEN;
	public String PH_SECRET;

	public String FACEBOOKAPPID;
	public boolean ISLANDSCAPE;
    
	public String FACEBOOK_LIKE_ID;
}
