/*
 * Holds one favourite product's name, group, category, type, unit, brand, id, image, rate,
 * description and PDF link, all as Strings. It carries the same product fields as ApiDetSelect
 * except the customer type and the favourite flag. Every value is set and read only through its
 * getter and setter, with no checks.
 */
package com.ss.supersonic.Model;

public class FavouriteModel {

    /**
     * Names and classification fields come first here; identity and content fields are declared on
     * the next line.
     */
    private String product_name, group_name,cate_name,type,unit,brand_name;

    /**
     * rate is text, not a number, so it needs parsing before any calculation.
     */
    private String productId, productImage,rate, productDescription,productPdf;


    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }

    public void setCate_name(String cate_name) {
        this.cate_name = cate_name;
    }

    public String getCate_name() {
        return cate_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getProduct_name() {
        return product_name;
    }
    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getUnit() {
        return unit;
    }

    public void setProductImage(String productImage) {
        this.productImage = productImage;
    }

    public String getProductImage() {
        return productImage;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getRate() {
        return rate;
    }

    public void setProductDescription(String productDescription) {
        this.productDescription = productDescription;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public void setProductPdf(String productPdf) {
        this.productPdf = productPdf;
    }

    public String getProductPdf() {
        return productPdf;
    }

    public void setBrand_name(String brand_name) {
        this.brand_name = brand_name;
    }

    public String getBrand_name() {
        return brand_name;
    }
}
