/*
 * Converts bytes to and from uppercase hex text and renders ints as grouped binary strings; the
 * dump methods call ByteToHexa once per byte.
 */
package SynoNor;

public class ConvertFunc {
public byte HexaToByte(String entry){
char[] base={'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'};
int e;
String w;
w=String.valueOf(base);
// Each character's position in the digit table is its nibble value: "3F" gives 3<<4 | 15 = 0x3F.
e= w.indexOf( entry.charAt( 0) );
e<<=4;
e|= w.indexOf( entry.charAt( 1) );
return (byte)e;
    
}
public String ByteToHexa(byte i){
char[] base={'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'};
int hi, lo;
lo=i&0x0f;
// Masking before the shift keeps hi in 0..15 for negative bytes: (byte)0xA5 gives "A5".
hi=(i&0xf0)>>4;
return String.valueOf(base[hi])+ String.valueOf(base[lo]);          
}
public String MostraHexa(byte[] b){
String hexa;
hexa="";
if (b==null) return hexa;
for(int i=0;i< b.length;i++){
	if(i==b.length-1)
	hexa=hexa.concat(ByteToHexa(b[i]));
	else
	hexa=hexa.concat(ByteToHexa(b[i])+" ");
}
return hexa;
}
public String MostraHexa2(byte[] b, int offset, int Tamanho){
String hexa;
hexa="";
if (b==null) return hexa;
// Tamanho is the index where the loop stops, not a count.
for(int i=offset;i< Tamanho;i++){
	if(i==b.length-1)
	hexa=hexa.concat(ByteToHexa(b[i]));
	else
	hexa=hexa.concat(ByteToHexa(b[i])+" ");
}
return hexa;
}

public String IntToBinStr(int a){
return IntToBinStr(a, 16);    
}

public String IntToBinStr(int a, int n){     
  int mask = 1;
  int i;
  String bin= "";      
  for(i=0; i<n; i++){
      if( (a&mask)!=0 ){
          bin="1".concat(bin);           
      }
      else {
          bin="0".concat(bin);
      }

      // Bits are prepended from the low end, with a space before each group of four, so a=5, n=8
      // yields " 0000 0101".
      if(i>0 && (i+1)%4==0 ){ 
         bin = " ".concat(bin); 
      }

      mask<<=1; 
  }
  return bin;     
}
}
