package com.talrerix.dms.domain.cache;

import com.talrerix.dms.domain.model.SecondKillActivitiesBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The seckill goods put in the cart on the seckill screen, each with its buyNum.
 */
public class NewShopCart {

    private static final List<SecondKillActivitiesBean.SeckillGoodsBean> seckillGoodsBeans = new ArrayList<>();

    public static List<SecondKillActivitiesBean.SeckillGoodsBean> getseckillGoodsBeans() {
        return seckillGoodsBeans;
    }

    /**
     * Puts the goods in the cart (replacing an entry with the same id), or takes it out when its
     * buyNum is 0.
     */
    public static void addRemoveSeckillGood(SecondKillActivitiesBean.SeckillGoodsBean goods) {
        Iterator<SecondKillActivitiesBean.SeckillGoodsBean> iterator = seckillGoodsBeans.iterator();
        while (iterator.hasNext()) {
            SecondKillActivitiesBean.SeckillGoodsBean bean = iterator.next();
            if (bean == goods || (bean.getId() != null && bean.getId().equals(goods.getId()))) {
                iterator.remove();
            }
        }
        if (goods.getBuyNum() > 0) {
            seckillGoodsBeans.add(goods);
        }
    }
}
