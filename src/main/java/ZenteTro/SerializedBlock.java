/*
 * Serializes a message made of three Block parts, header, body and trailer, followed by tag 48,
 * and parses them back in the same order.
 */
package ZenteTro;

class SerializedBlock extends BaseMessage {
    Block header = new Block();
    Block body = new Block();
    Block trailer = new Block();

    public SerializedBlock() {
        this.tag = 48;
    }

    @Override
    public void serializeTo(OutputBuffer result) throws EncodingException {
        OutputBuffer buf = new OutputBuffer();

        this.header.writeTo(buf);
        this.body.writeTo(buf);
        this.trailer.writeTo(buf);

        // The tag goes after the parts, matching parseFields, which reads it last.
        buf.writeTag(this.tag);

        result.write(buf.toByteArray());
    }

    // Stops at the first part that does not parse completely.
    @Override
    protected int parseFields(byte[] buf, int offset) {
        int newOffset = this.header.readFrom(buf, offset);
        if (!this.header.valid) {
            return newOffset;
        }

        newOffset = this.body.readFrom(buf, newOffset);
        if (!this.body.valid) {
            return newOffset;
        }

        newOffset = this.trailer.readFrom(buf, newOffset);
        if (!this.trailer.valid) {
            return newOffset;
        }

        // Reached only when all three parts parsed as valid.
        return readTag(buf, newOffset);
    }
}
