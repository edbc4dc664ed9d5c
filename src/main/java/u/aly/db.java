/*
 * Packs a BitSet into a fixed-width byte array and unpacks it again, moving each byte through the
 * inherited single-byte write a(byte) and read u(); the nested factory creates an instance over a
 * given transport.
 */
package u.aly;

import java.util.BitSet;

public final class db extends cp
{
  public db(dj transport)
  {
    super(transport);
  }

  @Override
  public Class<? extends dd> D()
  {
    return dg.class;
  }

  public void a(BitSet bitSet, int bitCount)
    throws cc
  {
    byte[] bytes = b(bitSet, bitCount);
    for (byte b : bytes)
    {
      a(b);
    }
  }

  public BitSet b(int bitCount)
    throws cc
  {
    // Byte count rounds up: bitCount 10 gives ceil(1.25) = 2 bytes read.
    int byteCount = (int)Math.ceil(bitCount / 8.0D);
    byte[] bytes = new byte[byteCount];
    for (int j = 0; j < byteCount; j++)
    {
      bytes[j] = u();
    }
    return a(bytes);
  }

  public static BitSet a(byte[] bytes)
  {
    BitSet bitSet = new BitSet();
    for (int i = 0; i < bytes.length * 8; i++)
    {
      // Bytes are big-endian: bit i lives in byte length - i/8 - 1 at position i%8, so with two
      // bytes bit 0 is the low bit of bytes[1] and bit 9 is bit 1 of bytes[0].
      if ((bytes[(bytes.length - i / 8 - 1)] & 1 << i % 8) > 0)
        bitSet.set(i);
    }
    return bitSet;
  }

  public static byte[] b(BitSet bitSet, int bitCount)
  {
    int byteCount = (int)Math.ceil(bitCount / 8.0D);
    byte[] bytes = new byte[byteCount];
    for (int j = 0; j < bitSet.length(); j++)
    {
      if (bitSet.get(j))
      {
        	// Same layout as a(byte[]): with bitCount 10, setting bit 9 ORs 0x02 into bytes[0].
        	bytes[(byteCount - j / 8 - 1)] = (byte)(bytes[(byteCount - j / 8 - 1)] | 1 << j % 8);
      }
    }
    return bytes;
  }

  public static class a
    implements cx
  {
    @Override
    public cv a(dj transport)
    {
      return new db(transport);
    }
  }
}
