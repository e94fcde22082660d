package mobi.alriro.module_collage.layout;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import com.common.log.LogUtil;

import midatix.github.com.base_libs.res.BaseRes;

/**
 * One collage template: a name and the template file under assets/templates. load() reads the
 * file, which LayoutParser turns into a layout.
 */
public class PuzzleLayoutItem extends BaseRes {
    private String templatePath;
    private String layoutData;

    public void setTemplatePath(String templatePath) {
        this.templatePath = templatePath;
    }

    public String getTemplatePath() {
        return templatePath;
    }

    /** Reads the template file from the assets; a missing file leaves no layout data. */
    public void load() {
        layoutData = null;
        try (InputStream in = getResources().getAssets().open(templatePath)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            layoutData = out.toString("UTF-8");
        } catch (Exception e) {
            LogUtil.log("template not found: " + templatePath);
        }
    }

    public String getLayoutData() {
        return layoutData;
    }

    public String getTag() {
        return getName();
    }
}
