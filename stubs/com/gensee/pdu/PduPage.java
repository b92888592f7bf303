// Stands in for Gensee's PduPage (a page of a shared document).
package com.gensee.pdu;

public class PduPage {
}
