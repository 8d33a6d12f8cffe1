/*
 * Derives a symmetric key and IV by elliptic-curve Diffie-Hellman on secp256k1. getFlutterMap
 * makes a fresh key pair with createKey and combines its private half with the server's public
 * point in loadFromPrivateKey. It then splits the shared point's hex X coordinate into a 16-byte
 * key and a 16-byte IV. Keys pass between these methods as hex strings, with public points in the
 * uncompressed "04"+X+Y form of 130 characters. The "SC" provider that each key factory and
 * generator asks for is registered by the init block, which runs on first access to the object.
 */
package com.dratetec.net.dc_flutter_net

import com.google.common.io.BaseEncoding

import java.math.BigInteger
import java.security.KeyFactory
import java.security.KeyPairGenerator
import java.security.SecureRandom
import java.security.Security

import javax.crypto.KeyAgreement

import org.spongycastle.crypto.ec.CustomNamedCurves
import org.spongycastle.jcajce.provider.asymmetric.ec.BCECPrivateKey
import org.spongycastle.jcajce.provider.asymmetric.ec.BCECPublicKey
import org.spongycastle.jce.provider.BouncyCastleProvider
import org.spongycastle.jce.spec.ECParameterSpec
import org.spongycastle.jce.spec.ECPrivateKeySpec
import org.spongycastle.jce.spec.ECPublicKeySpec
import org.spongycastle.util.encoders.Hex

object SecretKeyUtil {
    init {
        try {
            Security.addProvider(BouncyCastleProvider())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getFlutterMap(serverKey: String): Map<String, String> {
        val map = HashMap<String, String>()
        val keyPair = createKey()
        val sharedKey = loadFromPrivateKey(keyPair.first, BaseEncoding.base64().decode(serverKey))
        // sharedKey is "04" plus 64 hex X plus 64 hex Y; chars 2..34 are the first 16 bytes of the
        // shared X, used as the AES key.
        val seedKey = sharedKey.substring(2, 34).toByteArray()
        val seedHexKey = Hex.decode(seedKey)
        // Characters 34..66 are the next 16 bytes of the shared X, so the key and IV together use
        // all 32 bytes of X and none of Y.
        val seedIV = sharedKey.substring(34, 66).toByteArray()
        val seedHexIV = Hex.decode(seedIV)
        // clientKey is the new 65-byte uncompressed public point, base64 encoded and returned
        // alongside the derived key and IV.
        map["clientKey"] = BaseEncoding.base64().encode(Hex.decode(keyPair.second))
        map["seedKey"] = BaseEncoding.base64().encode(seedHexKey)
        map["seedIV"] = BaseEncoding.base64().encode(seedHexIV)
        return map
    }


    fun loadFromPrivateKey(pKey: String, serverKey: ByteArray): String {
        val seedSecretSpec = CustomNamedCurves.getByName("secp256k1")
        val ecParamsSpec = ECParameterSpec(
            seedSecretSpec.curve,
            seedSecretSpec.g,
            seedSecretSpec.n,
            seedSecretSpec.h,
            seedSecretSpec.seed
        )
        // pKey is parsed as hex of any length, so the shorter strings that createKey can produce
        // for small scalars still parse.
        val prvKey = BigInteger(pKey, 16)
        val keyFactory = KeyFactory.getInstance("EC", "SC")
        val privateKey = keyFactory.generatePrivate(ECPrivateKeySpec(prvKey, ecParamsSpec)) as BCECPrivateKey
        val hex = Hex.toHexString(serverKey)
        // serverKey must be the 65-byte uncompressed point: hex characters 0..2 hold the 04
        // prefix, 2..66 hold X and the rest hold Y. A 33-byte compressed key leaves Y empty, and
        // BigInteger throws.
        val pubkeyX = BigInteger(hex.substring(2, 66), 16)
        val pubkeyY = BigInteger(hex.substring(66), 16)
        val curve = seedSecretSpec.curve
        val point = curve.createPoint(pubkeyX, pubkeyY)
        val publicKey = keyFactory.generatePublic(ECPublicKeySpec(point, ecParamsSpec)) as BCECPublicKey
        // The shared secret is the server point multiplied by the private scalar. normalize
        // converts it to affine coordinates, so xCoord and yCoord are the final values.
        val sharedPoint = publicKey.q.multiply(privateKey.d).normalize()
        var keyX = String.format("%1$064x", sharedPoint.xCoord.toBigInteger())
        var keyY = String.format("%1$064x", sharedPoint.yCoord.toBigInteger())
        if (keyX.length < 64) {
            for (i in 0 until 64 - keyX.length) {
                keyX = "0$keyX"
            }
        }
        if (keyY.length < 64) {
            for (i in 0 until 64 - keyY.length) {
                keyY = "0$keyY"
            }
        }
        return "04$keyX$keyY"
    }

    fun createKey(): Pair<String, String> {
        val seedSecretSpec = CustomNamedCurves.getByName("secp256k1")
        val ecParamsSpec = ECParameterSpec(
            seedSecretSpec.curve,
            seedSecretSpec.g,
            seedSecretSpec.n,
            seedSecretSpec.h,
            seedSecretSpec.seed
        )
        val g = KeyPairGenerator.getInstance("ECDH", "SC")
        g.initialize(ecParamsSpec, SecureRandom())
        val aliceKeyPair = g.generateKeyPair()
        val aliceKeyAgree = KeyAgreement.getInstance("ECDH", "SC")
        aliceKeyAgree.init(aliceKeyPair.private)
        val bobKeyPair = g.generateKeyPair()
        val bobKeyAgree = KeyAgreement.getInstance("ECDH", "SC")
        bobKeyAgree.init(bobKeyPair.private)
        aliceKeyAgree.doPhase(bobKeyPair.public, true)
        bobKeyAgree.doPhase(aliceKeyPair.public, true)
        val publicKey = aliceKeyPair.public as BCECPublicKey
        val privateKey = aliceKeyPair.private as BCECPrivateKey
        // %032x only pads to 32 digits, so the loops below left-pad each coordinate to 64. An X
        // that needs 62 hex digits gets two leading zeros.
        var publicKeyX = String.format("%032x", publicKey.q.xCoord.toBigInteger())
        var publicKeyY = String.format("%032x", publicKey.q.yCoord.toBigInteger())
        if (publicKeyX.length < 64) {
            for (i in 0 until 64 - publicKeyX.length) {
                publicKeyX = "0$publicKeyX"
            }
        }
        if (publicKeyY.length < 64) {
            for (i in 0 until 64 - publicKeyY.length) {
                publicKeyY = "0$publicKeyY"
            }
        }
        val publicKeyHex = "04$publicKeyX$publicKeyY"
        val privateKeyHex = String.format("%032x", privateKey.d)
        return Pair(privateKeyHex, publicKeyHex)
    }
}
