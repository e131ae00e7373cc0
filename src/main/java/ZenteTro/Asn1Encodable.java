/*
 * Writes an object's DER bytes into a DerBuffer; BaseMessage implements it through serializeTo.
 */
package ZenteTro;

interface Asn1Encodable
{
  void encode(DerBuffer output);
}
