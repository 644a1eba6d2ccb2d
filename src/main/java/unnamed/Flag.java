/*
 * Holds one mutable boolean so code can share and change a flag.
 */
package unnamed;

public final class Flag
{
    public boolean value = false;
}
