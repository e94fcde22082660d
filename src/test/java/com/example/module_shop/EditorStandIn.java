package com.example.module_shop;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import midatix.github.com.base_libs.bean.NewBannerBean;
import midatix.github.com.base_libs.sticker.StickerListener;

/**
 * Stands for the collage editor under the shop: like QuickLiteTemplateActivity it is the downloads'
 * context (ResourceDownloader.downloadContext) and takes downloaded packs through updateList.
 */
public class EditorStandIn extends FragmentActivity implements StickerListener {
    public final List<NewBannerBean> updated = new ArrayList<>();

    @Override
    public void updateList(NewBannerBean bean) {
        updated.add(bean);
    }
}
