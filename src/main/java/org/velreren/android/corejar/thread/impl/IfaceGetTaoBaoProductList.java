package org.velreren.android.corejar.thread.impl;

/**
 * The products on offer for an album through the Taobao shop: the same request and reply as
 * IfaceGetPaidProductList, on IFACE_URI + "taobaoProductList". todo(Object albumId); paras() gives
 * a ProductResult when respcode is 0 and at least one product is on offer, otherwise null.
 */
public class IfaceGetTaoBaoProductList extends IfaceGetPaidProductList {

	@Override
	protected int getMethod() {
		return 4123;
	}

	@Override
	protected String getPath() {
		return "taobaoProductList";
	}
}
