/*
 * Sticker listener that is also told when a transform finishes.
 */
package midatix.github.com.base_libs.touch;

public abstract interface TransformListener extends StickerListener
{
  public abstract void onFinished();
}
