package ZenteTro;

/**
 * A WHERE condition: a ComparisonCondition, or an AndCondition joining two conditions.
 */
public interface Condition
{
}
