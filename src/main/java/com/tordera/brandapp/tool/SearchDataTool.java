/*
 * Wraps the DataApi calls for info, stores, categories and product stock so that callers never
 * receive null: a null result or an exception becomes an empty InfoBean or an empty array. All
 * four fetchers are static; the singleton accessor and the Brand constant holder keep no fetch
 * state.
 */
package com.tordera.brandapp.tool;

import com.tordera.brandapp.api.DataApi;
import com.tordera.brandapp.bean.CategoryBean;
import com.tordera.brandapp.bean.InfoBean;
import com.tordera.brandapp.bean.ProductStockBean;
import com.tordera.brandapp.bean.StoreBean;

public class SearchDataTool {

    private static final String TAG = SearchDataTool.class.getSimpleName();
    private static SearchDataTool instance = null;

    private SearchDataTool() {
    }

    /**
     * Creates the single instance on the first call and returns the same one afterwards.
     */
    public static SearchDataTool getInstance() {
        if (instance == null) {
            synchronized (SearchDataTool.class) {
                instance = new SearchDataTool();
            }
        }
        return instance;
    }

    public static InfoBean getInfo(LocaleTool localeTool) {
        InfoBean infoBean = null;
        try {
            // An exception is printed and falls through to the empty default, so a failed fetch
            // and an empty one look the same to callers.
            infoBean = DataApi.getInfoBean(localeTool);
            if (infoBean != null) {
                return infoBean;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        infoBean = new InfoBean();
        return infoBean;
    }

    public static StoreBean[] getAllStore(LocaleTool localeTool) {
        StoreBean[] storeBeans = null;
        try {
            // e.g. an exception here returns StoreBean[0], so a loop over the result runs zero
            // times.
            storeBeans = DataApi.getStoreBeans(localeTool);
            if (storeBeans != null) {
                return storeBeans;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        storeBeans = new StoreBean[0];
        return storeBeans;
    }

    /**
     * store selects which store's categories are fetched and is passed to DataApi unchanged.
     */
    public static CategoryBean[] getAllCategory(LocaleTool localeTool, String store) {
        CategoryBean[] categoryBeans = null;
        try {
            categoryBeans = DataApi.getCategoryBeans(localeTool, store);
            if (categoryBeans != null) {
                return categoryBeans;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        categoryBeans = new CategoryBean[0];
        return categoryBeans;
    }

    public static ProductStockBean[] getProductStock(LocaleTool localeTool, String store) {
        ProductStockBean[] productStockBeans = null;
        try {
            productStockBeans = DataApi.getProductStockBeans(localeTool, store);
            if (productStockBeans != null) {
                return productStockBeans;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        productStockBeans = new ProductStockBean[0];
        return productStockBeans;

    }

    /**
     * Typed constant holder; the private constructor makes INOVITAL the only instance, and
     * getBrand returns its name string.
     */
    public static class Brand {
        public static final Brand INOVITAL = new Brand("INOVITAL");

        private String brand;

        private Brand(String brand) {
            this.brand = brand;
        }

        public String getBrand() {
            return brand;
        }
    }
}
