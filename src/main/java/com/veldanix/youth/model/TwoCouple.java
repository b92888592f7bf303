package com.veldanix.youth.model;

/**
 * Two values handed on together, for example the two results of a zipped request.
 */
public class TwoCouple<A, B> {
    public A valueA;
    public B valueB;

    public TwoCouple(A valueA, B valueB) {
        this.valueA = valueA;
        this.valueB = valueB;
    }
}
