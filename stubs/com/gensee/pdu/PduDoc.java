// Stands in for Gensee's PduDoc (a shared document).
package com.gensee.pdu;

public class PduDoc {
}
