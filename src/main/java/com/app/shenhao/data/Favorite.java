/*
 * Holds one favorited product for a list: ids, name, code, user id, date text, the saved price, an
 * optional product object and a selection flag. The saved price can only be read through
 * getCollectionprice, which converts it for one business type.
 */
package com.app.shenhao.data;

import com.app.shenhao.baseframe.tool.CommonUtil;
import com.app.shenhao.baseframe.tool.FloatUtil;

/**
 * Title: Favorite<br/>
 * Description: 收藏商品Bean.java<br/>
 */

public class Favorite {
		
		private int id;
		private int pid;
		private String productname;
		private String productcoding;
		private int uid;
		private String collectiondate;
		private Float collectionprice;
		private ProductInfoBean product;
		//是否选中
		private boolean chose;
		
		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
		public int getPid() {
			return pid;
		}
		public void setPid(int pid) {
			this.pid = pid;
		}
		public String getProductname() {
			return productname;
		}
		public void setProductname(String productname) {
			this.productname = productname;
		}
		public String getProductcoding() {
			return productcoding;
		}
		public void setProductcoding(String productcoding) {
			this.productcoding = productcoding;
		}
		public int getUid() {
			return uid;
		}
		public void setUid(int uid) {
			this.uid = uid;
		}
		public String getCollectiondate() {
			return collectiondate;
		}
		public void setCollectiondate(String collectiondate) {
			this.collectiondate = collectiondate;
		}
		/**
		 * When bussinessType is 1, the stored price is multiplied by rate with FloatUtil.mul, and
		 * the product is passed with round to CommonUtil.formatPrice. Any other type returns the
		 * stored Float unchanged, null included. For example, a price of 100 with rate 0.9 becomes
		 * formatPrice(mul(100, 0.9), round) for type 1 but stays 100 for type 0.
		 */
		public Float getCollectionprice(int bussinessType,float rate,int round) {
			if (bussinessType==1) {
				return CommonUtil.formatPrice(FloatUtil.mul(collectionprice,rate),round);
			}
			return collectionprice;
		}
		public void setCollectionprice(Float collectionprice) {
			this.collectionprice = collectionprice;
		}
		public boolean isChose() {
			return chose;
		}
		public void setChose(boolean chose) {
			this.chose = chose;
		}
		public ProductInfoBean getProduct() {
			return product;
		}
		public void setProduct(ProductInfoBean product) {
			this.product = product;
		}
		
}
