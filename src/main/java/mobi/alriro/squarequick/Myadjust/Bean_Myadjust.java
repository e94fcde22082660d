/*
 * Holds one entry of the adjust strip: an icon resource, a label, a flag for whether it has been
 * changed, and integer progress values with a maximum. MyadjustAdapter reads the flag, icon and
 * label when it binds a row; the progress fields are only stored and returned here.
 */
package mobi.alriro.squarequick.Myadjust;

public class Bean_Myadjust {
/**
 * When true, MyadjustAdapter shows the row's haschange marker; otherwise the marker is set
 * INVISIBLE and still keeps its space.
 */
private boolean haschange;
private int src;
private String name;
private int maxprogress;
private int chushi;
private int progress;

/**
 * The six-argument constructor seeds this from chushi; the no-argument constructor leaves it at 0.
 */
private int oldprogress;

public Bean_Myadjust(boolean haschange, int src, String name,
		int maxprogress, int chushi, int progress) {
	super();
	this.haschange = haschange;
	this.src = src;
	this.name = name;
	this.maxprogress = maxprogress;
	this.chushi = chushi;
	this.progress = progress;
	oldprogress = chushi;
}
public Bean_Myadjust() {
	super();
}
public boolean isHaschange() {
	return haschange;
}
public void setHaschange(boolean haschange) {
	this.haschange = haschange;
}
public int getSrc() {
	return src;
}
public void setSrc(int src) {
	this.src = src;
}
public String getName() {
	return name;
}
public void setName(String name) {
	this.name = name;
}
public int getMaxprogress() {
	return maxprogress;
}
public void setMaxprogress(int maxprogress) {
	this.maxprogress = maxprogress;
}
public void setProgress(int progress) {
	this.progress = progress;
}
public int getProgress() {
	return progress;
}
public int getChushi() {
	return chushi;
}
public void setChushi(int chushi) {
	this.chushi = chushi;
}
public void setOldprogress(int oldprogress) {
	this.oldprogress = oldprogress;
}
public int getOldprogress() {
	return oldprogress;
}

}
