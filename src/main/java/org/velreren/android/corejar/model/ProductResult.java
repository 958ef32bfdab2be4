package org.velreren.android.corejar.model;

/**
 * Answer of the paid-product list request, handed to the charge window.
 */
public class ProductResult
{
}
