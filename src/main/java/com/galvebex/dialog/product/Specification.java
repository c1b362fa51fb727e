/*
 * Serializable bean for one SKU: a combination of specification values plus the product id,
 * prices, stock, image and points that apply to it. Its static getIds turns a combination into a
 * sorted array of value ids, which is the key ProductSpecification compares to find a matching
 * SKU.
 */
package com.galvebex.dialog.product;

import com.galvebex.module.product.priducts.SpecificationItem;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/**
 * 商品SKU规格实体对象
 */
public class Specification implements Serializable {
    private List<SpecificationItem> items;      //规格key-value对数组
    private String productId;                   //商品id
    /**
     * The price is kept as text here, while the mobile price below is a double.
     */
    private String productPrice;                //商品价格
    private double productMobilePrice;         //手机价格
    private long productStock;                  //商品剩余的库存
    private String productImage;                //展示的商品图片
    private int productusePoint;                //积分的使用
    /**
     * Public and directly mutable, unlike the other fields, and left out of toString.
     */
    public int specificationStock;

    public static String[] getIds(List<SpecificationItem> items) {
        // One slot per item, filled with its specValueId; an empty list yields an empty array.
        String[] ids = new String[items.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = items.get(i).specValueId;
        }
        // Sorting makes the result independent of item order, so two combinations holding the same
        // values in a different order give arrays that Arrays.equals treats as equal.
        Arrays.sort(ids);

        return ids;
    }

    public List<SpecificationItem> getItems() {
        return items;
    }

    public void setItems(List<SpecificationItem> pItems) {
        items = pItems;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String pProductId) {
        productId = pProductId;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(String pProductPrice) {
        productPrice = pProductPrice;
    }

    public double getProductMobilePrice() {
        return productMobilePrice;
    }

    public void setProductMobilePrice(double pProductMobilePrice) {
        productMobilePrice = pProductMobilePrice;
    }

    public long getProductStock() {
        return productStock;
    }

    public void setProductStock(long pProductStock) {
        productStock = pProductStock;
    }

    public void setProductImage(String productImage) {
        this.productImage = productImage;
    }

    public String getProductImage() {
        return productImage;
    }

    public void setProductusePoint(int productusePoint) {
        this.productusePoint = productusePoint;
    }

    public int getProductusePoint() {
        return productusePoint;
    }

    @Override
    public String toString() {
        return "Specification{" +
                "items=" + items +
                ", productId='" + productId + '\'' +
                ", productPrice='" + productPrice + '\'' +
                ", productMobilePrice=" + productMobilePrice +
                ", productStock=" + productStock +
                ", productImage='" + productImage + '\'' +
                ", productusePoint=" + productusePoint +
                '}';
    }
}
