// Stands in for Gensee's LiveodItem (a recorded item played into the room).
package com.gensee.routine;

public class LiveodItem {
}
