package com.talrerix.dms.gg;

import com.talrerix.dms.domain.model.ShopDetailsMode;

/**
 * The sku answer of a goods {code, message, data{skuTags, skus}}: the same structure as the goods
 * detail, so Bean.DataBean.SkuTagsBean is ShopDetailsMode.DataBean.SkuTagsBean.
 */
public class Bean extends ShopDetailsMode {
}
