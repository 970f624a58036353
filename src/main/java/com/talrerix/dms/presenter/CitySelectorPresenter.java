/*
 * Declares loading cities by code; loadCity returns the City list directly, and the view also
 * declares an onLoadCity callback that takes one.
 */
package com.talrerix.dms.presenter;

import com.talrerix.dms.domain.model.City;

import java.util.List;

public interface CitySelectorPresenter extends BasePresenter{
    interface  CityView{
        void onLoadCity(List<City> cityList);
    }
    List<City> loadCity(String code);
}
