package mobi.alriro.lib.resource.manager;

import midatix.github.com.base_libs.res.BaseRes;
import midatix.github.com.base_libs.res.ResProvider;

/** The old registry interface: ResProvider plus look-up by name; getResAt reads getRes(int). */
public interface WBManager extends ResProvider {
    BaseRes getRes(int pos);

    BaseRes getRes(String name);

    boolean isRes(String name);

    @Override
    default BaseRes getResAt(int pos) {
        return getRes(pos);
    }
}
