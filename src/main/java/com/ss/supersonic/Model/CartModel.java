/*
 * Keeps one cart line's product, category, group, type, unit, image, quantity and rate, all as
 * plain Strings behind getters and setters. Because quantity and rate are text, any total must
 * parse them to numbers before multiplying or adding.
 */
package com.ss.supersonic.Model;

public class CartModel {

    /**
     * cartQnty and cartRate are Strings; an empty or non-numeric value fails when parsed, so
     * callers must check before doing arithmetic.
     */
    private String cartProductName,cartProductId,cartCateName,cartGroupName,cartType,cartUnits,cartProductImage,cartQnty,cartRate;

    public void setCartProductName(String cartProductName) {
        this.cartProductName = cartProductName;
    }

    public String getCartProductName() {
        return cartProductName;
    }

    public void setCartProductId(String cartProductId) {
        this.cartProductId = cartProductId;
    }

    public String getCartProductId() {
        return cartProductId;
    }

    public void setCartCateName(String cartCateName) {
        this.cartCateName = cartCateName;
    }

    public String getCartCateName() {
        return cartCateName;
    }

    public void setCartGroupName(String cartGroupName) {
        this.cartGroupName = cartGroupName;
    }

    public String getCartGroupName() {
        return cartGroupName;
    }

    public void setCartType(String cartType) {
        this.cartType = cartType;
    }

    public String getCartType() {
        return cartType;
    }
    public void setCartUnits(String cartUnits) {
        this.cartUnits = cartUnits;
    }

    public String getCartUnits() {
        return cartUnits;
    }

    public void setCartProductImage(String cartProductImage) {
        this.cartProductImage = cartProductImage;
    }

    public String getCartProductImage() {
        return cartProductImage;
    }

    public void setCartQnty(String cartQnty) {
        this.cartQnty = cartQnty;
    }

    public String getCartQnty() {
        return cartQnty;
    }

    public void setCartRate(String cartRate) {
        this.cartRate = cartRate;
    }

    public String getCartRate() {
        return cartRate;
    }
}
