package ZenteTro;

/**
 * Hears the events of the engine behind an EngineAdapter.
 */
public interface EngineListener extends ProtocolListener
{
}
