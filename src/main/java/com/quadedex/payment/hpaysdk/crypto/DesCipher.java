package com.quadedex.payment.hpaysdk.crypto;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 使用DES对byte[]进行加密与解密.
 *
 * 方法: byte[] generateKey()
 * 生成密钥，返回字节数组
 *
 * byte[] encrypt(byte[] src, byte[] pwd)
 * 使用密钥pwd加密,返回byte[]
 *
 * byte[] decrypt(byte[] src, byte[] pwd)
 * 使用密钥pwd解密，返回byte[]
 *
 */
public abstract class DesCipher {
    public static final String ALGORITHM="DES";
    public static final String TRANSFORMATION="DES/ECB/PKCS5PADDING";

    /**
     * 转换密钥
     * @param key 二进制密钥
     * @return Key 密钥
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeySpecException
     */
    private static Key toKey(byte[] key) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException{
        DESKeySpec dks=new DESKeySpec(key);
        SecretKeyFactory keyFactory=SecretKeyFactory.getInstance(ALGORITHM);
        SecretKey secretKey=keyFactory.generateSecret(dks);
        return secretKey;
    }

    /**
     * 随机生成密钥
     * @return byte[]
     * @throws NoSuchAlgorithmException
     */
    public static byte[] generateKey() throws NoSuchAlgorithmException{
        //实例化密钥生成器
        KeyGenerator kg=KeyGenerator.getInstance(ALGORITHM);
        //初始化密钥生成器，密钥大小为64位
        kg.init(64, new SecureRandom());
        //生成密钥
        SecretKey secretKey=kg.generateKey();
        //获取二进制密钥编码形式
        return secretKey.getEncoded();
    }

    /**
     * 解密
     * @param src byte[] 密文
     * @param pwd byte[] 二进制密钥
     * @return byte[]
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeySpecException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     * @throws NoSuchPaddingException
     */
    public static byte[] decrypt(byte[] src, byte[] pwd) throws InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Key key=toKey(pwd);
        // Cipher对象实际完成解密操作
        Cipher cipher=Cipher.getInstance(TRANSFORMATION);
        // 用密钥初始化Cipher对象
        cipher.init(Cipher.DECRYPT_MODE, key);
        // 正式执行解密操作
        return cipher.doFinal(src);
    }

    /**
     * Description 根据键值进行加密
     */
    public static byte[] encrypt(byte[] src, byte[] pwd) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Key key=toKey(pwd);
        // Cipher对象实际完成加密操作
        Cipher cipher=Cipher.getInstance(TRANSFORMATION);
        // 用密钥初始化Cipher对象
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // 正式执行加密操作
        return cipher.doFinal(src);
    }
}
