/*
 * Keeps one shared, in-memory list of cart entries for the whole process. getInstance creates it
 * on first use. Adding merges entries that share a skuId, and each add or remove posts RxBus event
 * 10089 so that subscribers can redraw.
 */
package com.talrerix.dms.gg.url;

import com.talrerix.dms.common.utils.rxbus.RxBus;
import com.talrerix.dms.domain.model.OnLineCart;
import com.talrerix.dms.gg.AddCartSuccessListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AddCarList {
  /**
   * Created lazily by getInstance.
   */
  private static AddCarList INSTANCE = null;
  private List<OnLineCart> cartList;

  /**
   * Replaces the contents in place, so a list already handed out by getCartList sees the new
   * entries.
   */
  public void setList(List<OnLineCart> cartList2) {
    this.cartList.clear();
    this.cartList.addAll(cartList2);
  }

  private AddCarList() {
    this.cartList = new ArrayList();
  }

  public static AddCarList getInstance() {
    if (INSTANCE == null) {
      INSTANCE = new AddCarList();
    }
    return INSTANCE;
  }

  /**
   * The skuId match ignores case: an entry "A1" with buyNum 2 plus an added "a1" with buyNum 3
   * becomes buyNum 5, and no new entry is stored.
   */
  public void addcar(OnLineCart cart, AddCartSuccessListener addCartSuccessListener) {
    boolean sameproduct = false;
    for (OnLineCart onLineCart : this.cartList) {
      if (cart.skuId.equalsIgnoreCase(onLineCart.skuId)) {
        onLineCart.buyNum += cart.buyNum;
        sameproduct = true;
        break;
      }
    }
    if (!sameproduct) {
      this.cartList.add(cart);
    }
    addCartSuccessListener.onAddSuccess();
    RxBus.getDefault().post(10089);
  }

  /**
   * Returns the same list object that every method here changes.
   */
  public List<OnLineCart> getCartList() {
    return this.cartList;
  }

  /**
   * Removes entries whose editChooed flag is set, going through the iterator so the list can
   * shrink during the loop.
   */
  public void deleteSelect() {
    Iterator<OnLineCart> iterator = this.cartList.iterator();
    while (iterator.hasNext()) {
      if (iterator.next().editChooed) {
        iterator.remove();
      }
    }
    RxBus.getDefault().post(10089);
  }

  /**
   * Same as deleteSelect, but it keys on the choosed flag.
   */
  public void removeBuy() {
    Iterator<OnLineCart> iterator = this.cartList.iterator();
    while (iterator.hasNext()) {
      if (iterator.next().choosed) {
        iterator.remove();
      }
    }
    RxBus.getDefault().post(10089);
  }

  /**
   * Posts no event, unlike the removal methods.
   */
  public void clearSelectStatus() {
    for (OnLineCart onLineCart : this.cartList) {
      onLineCart.choosed = false;
      onLineCart.editChooed = false;
    }
  }
}
