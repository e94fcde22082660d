/*
 * Decides, for one animation step, whether a batch of lines is inserted into or removed from a
 * LineLayout's line list. applyAnimation compares the reference line's forward or backward
 * position with a threshold made from position and twice step. It applies frontMode when the line
 * lies beyond that threshold and backMode otherwise. All inputs come through setters beforehand.
 * The line must be set before applyAnimation runs, and so must the layout whenever lines is
 * non-null and a mode acts.
 */
package mobi.alriro.module_collage.layoutitem;

import java.util.List;

public class LineAnimation {

    /**
     * ADD inserts the lines and DEL removes them; a null mode does nothing.
     */
    public enum AnimMode  {
        ADD,
        DEL
    }

    private AnimMode frontMode;
    private AnimMode backMode;
    private AnimMode moveMode;

    private LineLayout layout;
    private List<Line> lines;
    private boolean forward;
    private float position;
    private Line line;
    private float step;

    public void setStep(float step){
        this.step = step;
    }

    public void setLayout(LineLayout layout){
        this.layout =layout;
    }

    public void setFrontMode(AnimMode add){
        frontMode = add;
    }

    public void setBackMode(AnimMode del){
        backMode = del;
    }

    public void setMoveMode(AnimMode del){
        moveMode = del;
    }

    public void applyAnimation(){
        float lineHS = 0;

        if(forward) {
            lineHS = line.getForwardPosition();
        }else{
            lineHS = line.getBackwardPosition();
        }
        // Example: position 10 and step 2 give a threshold of 14 with moveMode ADD, 6 with DEL and
        // 10 with null. A forward position of 15 against 14 selects frontMode.
        float index = position;
        if(moveMode == AnimMode.ADD){
            index += step*2;
        }else if(moveMode == AnimMode.DEL){
            index -= step*2;
        }
        if(lineHS > index) {
            if(frontMode == AnimMode.ADD) {
                insertLines();
            }else if(frontMode == AnimMode.DEL){
                removeLines();
            }
        }else if(lineHS <=index){
            if(backMode == AnimMode.ADD) {
                insertLines();
            }else if(backMode == AnimMode.DEL){
                removeLines();
            }
        }

    }

    public void insertLines(){
        if(lines != null) {
            List<Line> data = layout.getLineList();
            // Insertion is skipped when the first line is already present, so a repeated ADD adds
            // no duplicates. The list must be non-empty for get(0).
            if(data.indexOf(lines.get(0)) ==-1) {
                // Lines are inserted in list order, so a line whose previous line comes earlier in
                // the same batch lands right after it. If the previous line is absent, indexOf
                // returns -1 and the line goes to index 0.
                for (Line line : lines) {
                    // insert each line right after the line it follows
                    data.add(data.indexOf(line.getPrevLine())+1, line);
                }
            }
        }
    }

    public void removeLines(){
        if(lines != null) {
            List<Line> data = layout.getLineList();
            for (Line line : lines) {
                // Only lines currently in the list are removed; the others are skipped.
                if(data.indexOf(line) != -1) {
                    data.remove(line);
                }
            }
        }
    }
    public void setPosition(float position) {
        this.position = position;
    }
    public void setLines(List<Line> lines) {
        this.lines = lines;
    }

    public void setForward(boolean forward) {
        this.forward = forward;
    }
    public void setLine(Line line) {
        this.line = line;
    }
}
