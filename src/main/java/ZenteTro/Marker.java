package ZenteTro;

/**
 * Declares no members; it only tags implementing types.
 */
public abstract interface Marker
{
	
}
