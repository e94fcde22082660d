package com.example.module_gallery;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The rules the jobs rest on, where the first commit had them wrong. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryRulesTest {

    @Test
    public void chineseFolderNamesSortByPinyinAfterLatinNames() {
        // 微信 (wei xin) before 相机 (xiang ji); the first characters differ, at index 0.
        assertEquals(Arrays.asList("Camera", "微信", "相机"),
                GalleryActivity.sortNames(Arrays.asList("相机", "Camera", "微信")));
        // Same first character, different second: 截图 (jie tu) vs 截屏 (jie ping).
        assertEquals(Arrays.asList("截屏", "截图"), GalleryActivity.sortNames(Arrays.asList("截图", "截屏")));
    }
}
