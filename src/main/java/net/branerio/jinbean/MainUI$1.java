/*
 * Declares an empty package-private class with no members.
 */
package net.branerio.jinbean;

class MainUI$1 {
}
