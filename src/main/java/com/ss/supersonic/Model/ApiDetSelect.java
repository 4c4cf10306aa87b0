/*
 * Holds one product's fields as read by SearchFragment. Its name is the text the search matches,
 * and its image, description, PDF, ids, names, rate, unit and favourite flag are copied into the
 * details map when the product is tapped. All values except the favourite flag are Strings, so any
 * arithmetic needs parsing first.
 */
package com.ss.supersonic.Model;

public class ApiDetSelect {

    /**
     * The only field SearchFragment filters on, using a case-insensitive substring match.
     */
    private String Product_name;
    private String group_name, cate_name, type, Unit, brand_name;

    /**
     * productImage, productDescription and productPdf together decide whether a tapped search
     * result opens its details or shows an error.
     */
    private String CustomerType, productId, productImage, rate, productDescription, productPdf;
    /**
     * Boxed Boolean, so it has three states: true, false, or null when never set.
     */
    private Boolean isFav;


    public String getProduct_name() {
        return Product_name;
    }

    public void setProduct_name(String product_name) {
        this.Product_name = product_name;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }


    public String getCate_name() {
        return cate_name;
    }

    public void setCate_name(String cate_name) {
        this.cate_name = cate_name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUnit() {
        return Unit;
    }

    public void setUnit(String unit) {
        this.Unit = unit;
    }


    public void setCustomerType(String customerType) {
        CustomerType = customerType;
    }

    public String getCustomerType() {
        return CustomerType;
    }


    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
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

    public void setIsFav(Boolean isFav) {
        this.isFav = isFav;
    }

    public Boolean getIsFav() {
        return isFav;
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
