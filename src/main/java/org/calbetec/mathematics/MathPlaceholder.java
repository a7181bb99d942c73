/*
 * Declares an empty package-private class with no fields or methods.
 */
package org.calbetec.mathematics;

class MathPlaceholder {
}
