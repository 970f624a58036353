/*
 * Builds one DatabaseHelper and gives that same helper to both repositories, so they share one
 * database; getInstance creates it lazily under the class lock. saveBasicData is the write path
 * for a basic-data answer: each list that is present replaces its whole table through the
 * repository's replaceAll.
 */
package com.talrerix.dms.domain.db;

import com.talrerix.dms.BaseApplication;
import com.talrerix.dms.domain.db.repository.CityRepository;
import com.talrerix.dms.domain.db.repository.ExclusiveGroupRepository;
import com.talrerix.dms.domain.netservice.common.model.BasicDataResult;

/**
 * Hands out the repositories of the local database.
 */
public class RepositoryFactory {

    private static RepositoryFactory sInstance;

    private final DatabaseHelper helper;
    private final CityRepository cityRepository;
    private final ExclusiveGroupRepository exclusiveGroupRepository;

    private RepositoryFactory() {
        helper = new DatabaseHelper(BaseApplication.getContext());
        cityRepository = new CityRepository(helper);
        exclusiveGroupRepository = new ExclusiveGroupRepository(helper);
    }

    public static synchronized RepositoryFactory getInstance() {
        if (sInstance == null) {
            sInstance = new RepositoryFactory();
        }
        return sInstance;
    }

    public CityRepository getCityRepository() {
        return cityRepository;
    }

    public ExclusiveGroupRepository getExclusiveGroupRepository() {
        return exclusiveGroupRepository;
    }

    /**
     * Stores the basic data answer of HomeService.getBasicData: the cities when the answer has
     * them (a newer city version), and the exclusive groups.
     */
    public void saveBasicData(BasicDataResult data) {
        // A null answer changes nothing.
        if (data == null) {
            return;
        }
        // A null list keeps the stored rows, while an empty list clears the table.
        if (data.getCities() != null) {
            cityRepository.replaceAll(data.getCities());
        }
        if (data.getExclusiveGroups() != null) {
            exclusiveGroupRepository.replaceAll(data.getExclusiveGroups());
        }
    }
}
