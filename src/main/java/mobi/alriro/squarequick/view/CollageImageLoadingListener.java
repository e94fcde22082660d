package mobi.alriro.squarequick.view;

/**
 * Callbacks around a collage image load: start before it, stop after it.
 */
public interface CollageImageLoadingListener {
	
	void startCollageImageLoad(); //开始加载图片
	
	void stopCollageImageLoad();//结束加载图片

}
