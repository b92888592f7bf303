// Stands in for Gensee's AbsAnno (an annotation on a document page).
package com.gensee.pdu;

public class AbsAnno {
}
