/*
 * Holds one frame entry: an id, local and pro flags, a sample image path and a list of Frambean
 * objects. initFrameSample derives the sample path from the id and the local flag.
 */
package midatix.github.com.base_libs.bean;

import java.util.ArrayList;

public class NewFrameItemBean {

    private int id;
    private boolean local;
    private boolean pro;
    private String sample;

    private ArrayList<Frambean> drawbeans;

    public ArrayList<Frambean> getDrawbeans() {
        return drawbeans;
    }

    public int getId() {
        return id;
    }

    public String getSample() {
        return sample;
    }

    public boolean isLocal() {
        return local;
    }

    public boolean isPro() {
        boolean pro = this.pro;
        // every frame is reported as pro, whatever the stored flag says
        return true;
    }

    public void setDrawbeans(ArrayList<Frambean> drawbeans) {
        this.drawbeans = drawbeans;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    public void setPro(boolean pro) {
        this.pro = pro;
    }

    public void setSample(String sample) {
        this.sample = sample;
    }


    /**
     * Call after setId and setLocal, since both are read here. For example, id 7 gives
     * "framer/sample/7.png" when local. Otherwise it gives "/newFramer_2/frame_sample/7.png",
     * which starts with a slash and sits in the same newFramer_2 tree as NewBannerBean's frame
     * prefix.
     */
    public void initFrameSample(){
        if (isLocal()) {
            sample="framer/sample/"+id+".png";
        }else{
            sample="/newFramer_2/frame_sample/"+id+".png";
        }
    }

    @Override
    public String toString() {
        return "NewFrameItemBean{" +
                "id=" + id +
                ", local=" + local +
                ", pro=" + pro +
                ", sample='" + sample + '\'' +
                ", drawbeans=" + drawbeans +
                '}';
    }
}
