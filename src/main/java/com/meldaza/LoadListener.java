package com.meldaza;

/**
 * 图片加载的监听器，当图片被加载后回调该监听器的方法
 */
public interface LoadListener {
	
	/**
	 * 图片被加载后执行此回调方法
	 */
	public void onImageLoaded();
}
